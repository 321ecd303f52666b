/*
 * Stand-in for the maker's shared enum library (cz.nn.common.enums): run state of a protocol-stack port (SIP server).
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum PsPortStateAttr implements HasCode {
    OFF(0),
    CONFIG(1),
    READY(2),
    ERROR(3),
    ACTIVE(4);

    @Getter
    private final int code;

}
