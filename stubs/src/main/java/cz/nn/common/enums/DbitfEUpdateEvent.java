/*
 * Stand-in for the maker's shared enum library (cz.nn.common.enums): kind of change written to the configuration history.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum DbitfEUpdateEvent implements HasCode {
    INSERT(0),
    UPDATE(1),
    DELETE(2);

    @Getter
    private final int code;

}
