/*
 * Stand-in for the maker's shared enum library (cz.nn.common.enums): IP protocol, coded by its IANA protocol number.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetEIpProtocol implements HasCode {
    TCP(6),
    UDP(17);

    @Getter
    private final int code;

}
