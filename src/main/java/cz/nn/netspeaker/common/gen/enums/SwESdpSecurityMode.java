/*
 * Security mode codes 0 to 2: DISABLE, ENABLE and DEMAND, each set explicitly.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum SwESdpSecurityMode implements HasCode {
    DISABLE(0),
    ENABLE(1),
    DEMAND(2);

    @Getter
    private final int code;

}
