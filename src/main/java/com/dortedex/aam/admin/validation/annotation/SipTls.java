/*
 * Declares a class-level constraint, checked by SipTlsValidator, because comparing two ports needs
 * the whole object rather than one field.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.SipTlsValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * TLS and TCP ports of a SIP server differ.
 */
@Documented
@Constraint(validatedBy = SipTlsValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SipTls {

    /**
     * Default text of the violation when both ports are equal.
     */
    String message() default "TCP and TLS ports must differ";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
