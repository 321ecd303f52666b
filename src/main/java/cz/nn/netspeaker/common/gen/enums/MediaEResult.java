/*
 * Maps each of 46 constants to an explicit integer code, exposed through the getCode() that Lombok
 * generates for the final code field. Codes run from 0 to 45 without gaps in declaration order, so
 * every code equals its constant's ordinal().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum MediaEResult implements HasCode {
    /**
     * OK is the only constant with code 0; every other constant has a positive code.
     */
    OK(0),
    PLAYING(1),
    BUFFERING(2),
    UNSUPPORTED_CODING(3),
    UNSUPPORTED_CHANNEL_LAYOUT(4),
    UNSUPPORTED_SAMPLE_RATE(5),
    UNSUPPORTED_SAMPLE_FORMAT(6),
    UNSUPPORTED_PROTOCOL(7),
    UNSUPPORTED_FRAME_SIZE(8),
    UNSUPPORTED_CLOCK_SOURCE(9),
    UNSUPPORTED_CLOCK_MODE(10),
    UNSUPPORTED_ENCRYPTION(11),
    INVALID_KEY(12),
    FILE_DOES_NOT_EXIST(13),
    PLAYLIST_PARSE_ERROR(14),
    LONGTERM_STREAM_GLITCH(15),
    ADJUST_OVERRUN(16),
    TRANSPORT_FAILED(17),
    UNRESOLVED_URL(18),
    DECODER_ALLOC_ERROR(19),
    KEEP_ALIVE_ERROR(20),
    TIME_SHIFT_ERROR(21),
    UNEXPECTED_PLAYLIST_END(22),
    INVALID_CONTENT(23),
    INVALID_STREAM_PAYLOAD_TYPE(24),
    INVALID_STREAM_ADDR(25),
    STREAM_ADDR_EXHAUSTED(26),
    HTTP_MISSING_HEADER_FIELD(27),
    HTTP_INVALID_CONTENT_TYPE(28),
    HTTP_PARSE_ERROR(29),
    HTTP_NO_OTHER_PLAYLIST(30),
    HTTP_INVALID_URL(31),
    WAVE_DATA_ERROR(32),
    WAVE_HEADER_ERROR(33),
    WAVE_CHUNK_ERROR(34),
    WAVE_FMT_ERROR(35),
    WAVE_FMT_MISSING(36),
    WAVE_FMT_UNSUPPORTED(37),
    WAVE_DATA_MISSING(38),
    WEBM_INVALID_EMBL_HEADER(39),
    WEBM_INVALID_EMBL_ID_SIZE(40),
    WEBM_INVALID_EMBL_ID(41),
    WEBM_INVALID_EMBL_DATA_SIZE(42),
    WEBM_UNKNOWN_EMBL_DATA_SIZE(43),
    WEBM_OVERFLOW_EMBL_DATA_SIZE(44),
    /**
     * Highest code, 45. Codes are written out, so a constant added later needs its own explicit
     * value.
     */
    WEBM_INVALID_DESCENT_LEVEL(45);
    
    @Getter
    private final int code;

}
