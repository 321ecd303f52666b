/*
 * Declares a field constraint on a TCP port number, checked by TcpPortAvailableValidator against
 * the ports already recorded as used.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.TcpPortAvailableValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The TCP port is not in use (net_ip_port_stat, TCP/TLS ports of the SIP stack configurations).
 */
@Documented
@Constraint(validatedBy = TcpPortAvailableValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TcpPortAvailable {

    /**
     * Reported for a used port, and for null while required is true; UdpPortAvailable shares this
     * text.
     */
    String message() default "Port is already in use";

    /**
     * Empty means the Default validation group.
     */
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * Whether a null value fails.
     */
    boolean required() default true;
}
