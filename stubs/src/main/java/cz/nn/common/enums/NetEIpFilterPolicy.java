/*
 * Stand-in for the maker's shared enum library (cz.nn.common.enums): action of an IP filter rule (same codes as
 * cz.nn.netspeaker.common.gen.enums.NetEIpFilterPolicy).
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetEIpFilterPolicy implements HasCode {
    DROP(3);

    @Getter
    private final int code;

}
