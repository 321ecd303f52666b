/*
 * User type codes: AOR is 0 and ACCOUNT 1, returned by getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum SipStackEUserType implements HasCode {
    AOR(0),
    ACCOUNT(1);

    @Getter
    private final int code;

}
