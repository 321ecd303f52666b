/*
 * Stand-in for the maker's shared enum library (cz.nn.common.enums): lowest TLS version a listener accepts.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum Cdri3ENetTlsFltProtocol implements HasCode {
    TLS_V1_2(0),
    TLS_V1_3(1);

    @Getter
    private final int code;

}
