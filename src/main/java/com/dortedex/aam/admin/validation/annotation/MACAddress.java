/*
 * Declares a constraint for MAC address strings, checked by MACAddressValidator with a regular
 * expression. Because it is TYPE_USE, it can sit on a type argument such as List<@MACAddress
 * String>, so that each element is checked.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.MACAddressValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A MAC address written as six hex pairs separated by colons, e.g. 00:0a:95:9d:68:31.
 */
@Documented
@Constraint(validatedBy = MACAddressValidator.class)
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MACAddress {

    /**
     * Not reported for null, which the validator accepts.
     */
    String message() default "Invalid MAC address";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
