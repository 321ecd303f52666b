/*
 * Describes one RTP payload type mapping: the payload number, the codec setting it carries, the
 * bit rate and the sample format.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.apiweb.v1.controller.source.AudioCodecEnum;

import cz.nn.netspeaker.common.gen.enums.MediaESampleFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

/**
 * The class-level Lombok annotations give every field a getter and a setter. All fields are object
 * types, so any field left out stays null.
 */
@Getter
@Setter
@FieldNameConstants
public class RtpPayloadTypeJson {
    @Schema(example = "3", description = "Unique identifier of payload type")
    private Integer id;

    /**
     * The range given in this schema and the codec rule for bitRate are only descriptions. This
     * class does not check either of them.
     */
    @Schema(example = "125", description = "Payload types, prefered range is <96, 127> but in fact <1-127> is possible")
    private Integer payloadType;

    @Schema(description = "Type of codec including channels and sample rate")
    private AudioCodecEnum codecSetting;

    @Schema(example = "123", description = "Integer value in [bps]. Must be validated against selected codec")
    private Integer bitRate;

    @Schema(example = "S24", description = "Format")
    private MediaESampleFormat sampleFormat;
}
