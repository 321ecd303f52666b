/*
 * Declares the runtime annotation that ConfigurationLogAspect reads around a call to decide the
 * contents of the history row. Only value and type are required. The remaining members default to
 * a web-user entry with specific event NONE and no specific JSON.
 */
package com.dortedex.aam.admin.annotation;

import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.enums.DbitfEUpdateType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamConfigLogType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Each successful call writes one configuration history row (aam_update_history, see
 * ConfigurationLogAspect).
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigurationLog {

    /** The kind of change. */
    DbitfEUpdateEvent value();

    /** The kind of object changed. */
    DbitfEUpdateType type();

    /**
     * The aspect stores this constant's code in the row's specificevent column. The NONE default
     * therefore still writes a code rather than leaving the column empty.
     */
    NetspkEAamConfigLogType specificEventType() default NetspkEAamConfigLogType.NONE;

    /** The method is an Operational API call made by the HTTP Digest (site API) user. */
    boolean digest() default false;

    /** The row's specific JSON also holds the string identity of the path (e.g. customId). */
    boolean identityInSpecific() default false;

    /** Attributes of the object, read before the call, that the row's specific JSON holds. */
    String[] specificAttributes() default {};
}
