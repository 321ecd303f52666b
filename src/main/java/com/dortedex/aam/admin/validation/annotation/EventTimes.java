/*
 * Declares a class-level constraint for EventJson, checked by EventTimesValidator, which compares
 * the two ends of the event within one object.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.EventTimesValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An event's end (to) is not before its start (from).
 */
@Documented
@Constraint(validatedBy = EventTimesValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventTimes {

    /**
     * Reported only when both ends are set and the end comes first.
     */
    String message() default "Event end must not be before its start";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
