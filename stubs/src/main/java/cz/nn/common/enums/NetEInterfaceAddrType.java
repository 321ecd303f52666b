/*
 * Stand-in for the maker's shared enum library (cz.nn.common.enums): purpose a network interface address is assigned to.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetEInterfaceAddrType implements HasCode {
    STREAMING(0),
    PAGING(1);

    @Getter
    private final int code;

}
