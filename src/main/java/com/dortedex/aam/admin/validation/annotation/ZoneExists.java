/*
 * Declares a field constraint on a zone id, checked by ZoneExistsValidator. It can also demand
 * particular zone types and may admit the root zone.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.ZoneExistsValidator;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The id names an existing zone of one of the given types (any type when none are given); the
 * root zone passes only with rootZonePossible.
 */
@Documented
@Constraint(validatedBy = ZoneExistsValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ZoneExists {

    String message() default "Zone does not exist";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * Whether a null value fails.
     */
    boolean required() default true;

    /**
     * Listing several types accepts a zone that matches any one of them.
     */
    NetspkEAamZoneType[] types() default {};

    /**
     * Off by default, so the root zone fails even when its type is listed.
     */
    boolean rootZonePossible() default false;
}
