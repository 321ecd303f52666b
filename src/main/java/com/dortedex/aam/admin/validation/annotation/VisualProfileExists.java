/*
 * Declares a field constraint on a visual profile id, checked by VisualProfileExistsValidator.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.VisualProfileExistsValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The id names an existing visual profile.
 */
@Documented
@Constraint(validatedBy = VisualProfileExistsValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface VisualProfileExists {

    /**
     * Reported for an unknown id, and for a null id while required is true.
     */
    String message() default "Visual profile does not exist";

    /**
     * Empty means the Default validation group.
     */
    Class<?>[] groups() default {};

    /**
     * There is no payload by default.
     */
    Class<? extends Payload>[] payload() default {};

    /**
     * Whether a null value fails.
     */
    boolean required() default true;
}
