/*
 * Declares a field constraint checked by SipMicFuncZoneExistsValidator, tying a SIP mic function
 * to an existing zone.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.SipMicFuncZoneExistsValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A zone-bound SIP mic function points at an existing zone.
 */
@Documented
@Constraint(validatedBy = SipMicFuncZoneExistsValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SipMicFuncZoneExists {

    /**
     * Unlike most existence checks here, it has no required member, so null handling is fixed
     * inside the validator.
     */
    String message() default "Zone does not exist";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
