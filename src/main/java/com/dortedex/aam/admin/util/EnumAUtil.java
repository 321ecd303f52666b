/*
 * Two static helpers turn a stored int code into its HasCode enum constant and turn a constant
 * back into its code.
 */
package com.dortedex.aam.admin.util;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.common.persistence.enums.HasCode;

/**
 * Null-safe conversions between a HasCode enum and its stored int code.
 */
public class EnumAUtil {

    private EnumAUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static <E extends Enum<E> & HasCode> E getEnum(Class<E> enumClass, Integer code) {
        // A converter for the given enum class is created on each call.
        return new EnumConverterBase<>(enumClass).convertToEntityAttribute(code);
    }

    public static Integer getCode(HasCode value) {
        return value == null ? null : value.getCode();
    }
}
