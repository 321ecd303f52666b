/*
 * Stand-in for the maker's shared enum library (cz.nn.common.enums): kind of object a configuration-history row is about.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum DbitfEUpdateType implements HasCode {
    UNKNOWN(0),
    AAM_SITE(1),
    AAM_ZONE(2),
    SIP_STACK_CFG(3);

    @Getter
    private final int code;

}
