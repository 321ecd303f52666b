/*
 * Declares a method annotation kept at runtime, so AuthorizeAspect can read its permission list
 * when an annotated method is called.
 */
package com.dortedex.aam.admin.annotation;

import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The caller must hold at least one of the permissions, else the call is refused with 401 (see
 * AuthorizeAspect).
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Authorize {

    /**
     * An empty array can never be matched, so every call to a method annotated with no permissions
     * is refused.
     */
    SecEPermission[] value();
}
