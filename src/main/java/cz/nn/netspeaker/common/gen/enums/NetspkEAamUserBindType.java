/*
 * Pairs three constants with the codes 0 to 2, returned by the Lombok-generated getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamUserBindType implements HasCode {
    ZONE(0),
    SOURCE(1),
    SHORTCUT(2);
    
    @Getter
    private final int code;

}
