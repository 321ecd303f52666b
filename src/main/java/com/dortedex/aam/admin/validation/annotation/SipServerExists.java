/*
 * Declares a constraint on a method parameter holding a SIP server id, checked by
 * SipServerExistsValidator.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.SipServerExistsValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The id names an existing SIP server (a PROXY SIP stack configuration).
 */
@Documented
@Constraint(validatedBy = SipServerExistsValidator.class)
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface SipServerExists {

    /**
     * It targets parameters rather than fields and has no required member; this is the default
     * violation text.
     */
    String message() default "SIP server does not exist";

    /**
     * Empty means the Default validation group.
     */
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
