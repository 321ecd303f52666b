/*
 * Assigns nine constants the integer codes 0 to 8 in declaration order, read back through a
 * Lombok-generated getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetEDnsService implements HasCode {
    HTTP(0),
    HTTPS(1),
    SIPU(2),
    SIPT(3),
    SIPS(4),
    VAPIX_HTTP(5),
    VAPIX_HTTPS(6),
    AAM_PRO(7),
    AIM_PRO(8);
    
    @Getter
    private final int code;

}
