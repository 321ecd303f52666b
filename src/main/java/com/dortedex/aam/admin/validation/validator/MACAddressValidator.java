/*
 * Matches each value against one pattern that is compiled once and shared by all calls.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.validation.annotation.MACAddress;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.regex.Pattern;

/**
 * Six hex pairs separated by colons, either case; null is left to @NotNull.
 */
public class MACAddressValidator implements ConstraintValidator<MACAddress, String> {

    /**
     * Anchored at both ends: '00:0a:95:9d:68:31' passes, while dashes, five pairs or a trailing
     * colon fail.
     */
    private static final Pattern MAC = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");

    @Override
    public boolean isValid(String mac, ConstraintValidatorContext context) {
        return mac == null || MAC.matcher(mac).matches();
    }
}
