/*
 * Stand-in for the maker's shared enum library (cz.nn.common.enums): application an IP filter rule belongs to.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetEIpFilterAppType implements HasCode {
    WEB(0);

    @Getter
    private final int code;

}
