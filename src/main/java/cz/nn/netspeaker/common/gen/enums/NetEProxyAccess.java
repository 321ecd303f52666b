/*
 * Two access modes whose getCode() values, 0 for DIRECT and 1 for PROXY, are what the wsaccess
 * column holds.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * How the server reaches outside web services (aam_global_prop.wsaccess): directly, or through the
 * proxy host and port stored beside it.
 */
@AllArgsConstructor
public enum NetEProxyAccess implements HasCode {
    DIRECT(0),
    PROXY(1);

    @Getter
    private final int code;

}
