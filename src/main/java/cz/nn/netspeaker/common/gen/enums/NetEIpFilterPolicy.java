/*
 * Assigns five constants the integer codes 0 to 4 in declaration order, returned by getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetEIpFilterPolicy implements HasCode {
    RETURN(0),
    CALL(1),
    ACCEPT(2),
    DROP(3),
    REJECT(4);
    
    @Getter
    private final int code;

}
