/*
 * Stand-in for the maker's shared enum library (cz.nn.common.enums): role of a SIP stack configuration row.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum SipStackECfgType implements HasCode {
    PROXY(0);

    @Getter
    private final int code;

}
