/*
 * User event codes: LOGIN is 0 and LOGOUT 1, exposed via getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamUserEvent implements HasCode {
    LOGIN(0),
    LOGOUT(1);

    @Getter
    private final int code;

}
