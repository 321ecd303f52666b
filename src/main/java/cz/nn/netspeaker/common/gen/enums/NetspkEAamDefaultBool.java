/*
 * A three-valued enable setting stored as a code.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * FALSE 0, TRUE 1, DEFAULT 2 (inherit the parent's setting). Callers treat any non-zero enable
 * code as enabled.
 */
@AllArgsConstructor
public enum NetspkEAamDefaultBool implements HasCode {
    FALSE(0),
    TRUE(1),
    /**
     * Code 2 is non-zero, so a caller that tests code != 0 counts DEFAULT as enabled.
     */
    DEFAULT(2);

    @Getter
    private final int code;

}
