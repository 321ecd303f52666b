/*
 * Accepts a String only if one charset from a fixed static ISO-8859 list can encode all of it;
 * null follows the annotation's required flag.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.validation.annotation.SupportedCharset;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.nio.charset.Charset;
import java.util.List;

/**
 * The devices show text in Latin 1, Latin CE, Cyrillic, Greek or Hebrew (ISO/IEC 8859-1, -2, -5,
 * -7, -8, as the text fields document): the whole text must be encodable in one of them.
 */
public class SupportedCharsetValidator implements ConstraintValidator<SupportedCharset, String> {

    private static final List<Charset> CHARSETS = List.of(
            Charset.forName("ISO-8859-1"),
            Charset.forName("ISO-8859-2"),
            Charset.forName("ISO-8859-5"),
            Charset.forName("ISO-8859-7"),
            Charset.forName("ISO-8859-8"));

    private boolean required;

    @Override
    public void initialize(SupportedCharset constraintAnnotation) {
        required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(String text, ConstraintValidatorContext context) {
        if (text == null) {
            return !required;
        }
        // A new encoder for each check keeps the shared list free of encoder state, and anyMatch
        // stops at the first charset that fits. Text mixing Cyrillic and Greek fails, because no
        // single charset covers both.
        return CHARSETS.stream().anyMatch(charset -> charset.newEncoder().canEncode(text));
    }
}
