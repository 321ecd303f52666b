/*
 * Pairs two constants with the codes 0 and 1, exposed through a Lombok-generated getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamSourceSubtype implements HasCode {
    UNKNOWN(0),
    SINGLEFILE(1);
    
    @Getter
    private final int code;

}
