/*
 * Declares a field constraint on a certificate id, checked by CertExistsValidator with a database
 * lookup.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.CertExistsValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The id names a stored certificate (sec_certificate).
 */
@Documented
@Constraint(validatedBy = CertExistsValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CertExists {

    /**
     * Reported when no certificate has the id, and also when the id is null while required is
     * true.
     */
    String message() default "Certificate does not exist";

    /**
     * Empty means the Default validation group.
     */
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * Whether a null value fails.
     */
    boolean required() default true;
}
