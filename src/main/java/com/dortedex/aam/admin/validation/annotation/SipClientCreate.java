/*
 * Declares a class-level constraint for creating a SIP client, checked by
 * SipClientCreateValidator; placing it on the type hands the validator the whole object.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.SipClientCreateValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A new SIP client's userId is not taken yet.
 */
@Documented
@Constraint(validatedBy = SipClientCreateValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SipClientCreate {

    /**
     * Default text of the violation when the userId is already taken.
     */
    String message() default "User ID already exists";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * Whether a null value fails.
     */
    boolean required() default true;
}
