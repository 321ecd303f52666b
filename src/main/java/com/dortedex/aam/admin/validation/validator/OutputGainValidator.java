/*
 * Checks an integer gain against two fixed bounds, after initialize has copied the required flag
 * that decides null.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.validation.annotation.OutputGain;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

/**
 * The gain must lie in <-100000, 0> (both ends included); null passes unless required.
 */
public class OutputGainValidator implements ConstraintValidator<OutputGain, Integer> {

    /**
     * Must stay in step with the numbers in OutputGain's message.
     */
    private static final int MIN_GAIN = -100000;
    private static final int MAX_GAIN = 0;

    private boolean required;

    @Override
    public void initialize(OutputGain constraintAnnotation) {
        required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(Integer gain, ConstraintValidatorContext context) {
        if (gain == null) {
            return !required;
        }
        // Both bounds are inclusive: -100000 and 0 pass, while -100001 and 1 fail.
        return gain >= MIN_GAIN && gain <= MAX_GAIN;
    }
}
