package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * No caller names a constant yet: the proxy access type is read and written only through
 * aam_global_prop.wsaccess, which may stay null.
 */
@AllArgsConstructor
public enum NetEProxyAccess implements HasCode {
    ;

    @Getter
    private final int code;

}
