/*
 * Declares a field constraint on an integer output gain, checked by OutputGainValidator against
 * fixed bounds.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.OutputGainValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Output gain in the range -100000 to 0 (thousandths).
 */
@Documented
@Constraint(validatedBy = OutputGainValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OutputGain {

    /**
     * Reported for a value outside the bounds, and for null while required is true. The numbers in
     * this text must be kept in step with the validator's constants.
     */
    String message() default "Output gain must be in range <-100000, 0>";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * Whether a null value fails.
     */
    boolean required() default true;
}
