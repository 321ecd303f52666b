/*
 * Declares a field constraint on a source id, checked by SourceExistsValidator.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.SourceExistsValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The id names an existing source.
 */
@Documented
@Constraint(validatedBy = SourceExistsValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SourceExists {

    /**
     * Reported for an unknown id, and for a null id while required is true.
     */
    String message() default "Source does not exist";

    /**
     * Empty means the Default validation group.
     */
    Class<?>[] groups() default {};

    /**
     * Payload classes can tag the violation; there are none by default.
     */
    Class<? extends Payload>[] payload() default {};

    /**
     * Whether a null value fails.
     */
    boolean required() default true;
}
