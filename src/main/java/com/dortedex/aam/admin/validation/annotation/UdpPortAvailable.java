/*
 * Declares a field constraint on a UDP port number, checked by UdpPortAvailableValidator. It is
 * kept apart from TcpPortAvailable because each check compares against its own protocol's ports.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.UdpPortAvailableValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The UDP port is not in use (net_ip_port_stat, UDP ports of the SIP stack configurations).
 */
@Documented
@Constraint(validatedBy = UdpPortAvailableValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface UdpPortAvailable {

    /**
     * Reported for a used port, and for null while required is true.
     */
    String message() default "Port is already in use";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * Whether a null value fails.
     */
    boolean required() default true;
}
