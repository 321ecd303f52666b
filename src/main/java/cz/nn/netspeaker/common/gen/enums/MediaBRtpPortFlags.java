/*
 * RTP port flag bits. Test one with (flags & code) != 0: flags 0x0002 hold SYMM_SEND but not
 * FULL_TRANSCODING.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Codes are single bits that can be combined, e.g. FULL_TRANSCODING | SYMM_SEND = 0x0003.
 */
@AllArgsConstructor
public enum MediaBRtpPortFlags implements HasCode {
    FULL_TRANSCODING(0x0001),
    SYMM_SEND(0x0002);

    @Getter
    private final int code;

}
