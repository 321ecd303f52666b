/*
 * Gives three constants integer codes through a Lombok-built constructor and exposes each code
 * with getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum MediaETonePatterAppType implements HasCode {
    SILENCE(0),
    WELCOME(0),
    PRIVACY_BEEP(1);
    
    @Getter
    private final int code;

}
