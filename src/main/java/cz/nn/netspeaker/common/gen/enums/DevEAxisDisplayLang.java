/*
 * Display languages keyed by int codes 0 to 11.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

public enum DevEAxisDisplayLang implements HasCode {

    /**
     * The code, not the ordinal, is what HasCode exposes; new languages need a fresh code to avoid
     * clashing with stored values.
     */
    ENGLISH(0),
    DEUTSCH(1),
    ESPANOL(2),
    FRANCAIS(3),
    ITALIANO(4),
    THAI(5),
    KOREAN(6),
    CHINESE_SIMPLIFIED(7),
    CHINESE_TRADITIONAL(8),
    JAPANESE(9),
    TURKISH(10),
    ARABIC_RTL(11);

    @Getter private final int code;

    DevEAxisDisplayLang( int code ) {
        this.code = code;
    }
}
