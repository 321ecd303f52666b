/*
 * RTP codec codes 0 to 6: the audio codecs PCMU through OPUS, then H263 and H264.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum SdpERtpCodec implements HasCode {
    PCMU(0),
    PCMA(1),
    G722(2),
    L16(3),
    OPUS(4),
    H263(5),
    H264(6);

    @Getter
    private final int code;

}
