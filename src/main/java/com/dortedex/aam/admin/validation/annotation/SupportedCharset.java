/*
 * Declares a field constraint on text, checked by SupportedCharsetValidator against the listed
 * ISO-8859 charsets.
 */
package com.dortedex.aam.admin.validation.annotation;

import com.dortedex.aam.admin.validation.validator.SupportedCharsetValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The text is encodable in one of the device charsets: ISO-8859-1, -2, -5, -7 or -8.
 */
@Documented
@Constraint(validatedBy = SupportedCharsetValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SupportedCharset {

    /**
     * Reported for text that no single listed charset can encode, and for null while required is
     * true. A text that mixes letters from two of these charsets fails, because one charset must
     * encode all of it.
     */
    String message() default "Text contains characters of an unsupported charset";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * Whether a null value fails.
     */
    boolean required() default true;
}
