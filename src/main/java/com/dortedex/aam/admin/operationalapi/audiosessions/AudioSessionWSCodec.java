/*
 * Holds the codec settings of a websocket audio session and validates them against a fixed table
 * of supported codecs. isCodecValid looks up the table row whose codec equals the codec field.
 * When no row matches, it throws an AxisErrorException with UNSUPPORTED_CODEC and HTTP 422, whose
 * text lists every supported codec. Otherwise it hands this object and the matched row to
 * AudioSessionUtil.validateCodecConfiguration for the remaining checks. The table is a static
 * immutable List.of shared by all instances, and Lombok supplies accessors, equality and both
 * constructors.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.error.OperationalAPIExceptionCodes;
import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.netspeaker.common.gen.enums.MediaEAudioCoding;
import cz.nn.netspeaker.common.gen.enums.MediaESampleFormat;
import cz.nn.netspeaker.common.gen.enums.NetspkEChannelLayout;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.http.HttpStatus;

/**
 * Lombok equality covers only the five instance fields, never the static table, so two settings
 * with identical values compare equal.
 */
@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class AudioSessionWSCodec {

    /** Defines supported coding and their compatible parameters. */
    @JsonIgnore
    public static final List<CodecValidationRow> codecValidationRows = List.of(
        // PCM
        new CodecValidationRow(
            MediaEAudioCoding.PCM,
            null,
            null,
            List.of(8000, 16000, 24000, 44100, 48000, 96000, 192000),
            List.of(MediaESampleFormat.S8, MediaESampleFormat.S16, MediaESampleFormat.S24, MediaESampleFormat.S32,
                MediaESampleFormat.FLOAT, MediaESampleFormat.DOUBLE),
            List.of(NetspkEChannelLayout.MONO, NetspkEChannelLayout.STEREO)
        ),
        // G711_ULAW
        new CodecValidationRow(
            MediaEAudioCoding.G711_ULAW,
            null,
            null,
            List.of(8000, 16000),
            List.of(MediaESampleFormat.S16),
            List.of(NetspkEChannelLayout.MONO)
        ),
        // G711_ALAW
        new CodecValidationRow(
            MediaEAudioCoding.G711_ALAW,
            null,
            null,
            List.of(8000, 16000),
            List.of(MediaESampleFormat.S16),
            List.of(NetspkEChannelLayout.MONO)
        ),
        // G722
        new CodecValidationRow(
            MediaEAudioCoding.G722,
            null,
            null,
            List.of(16000),
            List.of(MediaESampleFormat.S16),
            List.of(NetspkEChannelLayout.MONO)
        ),
        // OPUS
        new CodecValidationRow(
            MediaEAudioCoding.OPUS,
            0,
            524288,
            List.of(48000),
            List.of(MediaESampleFormat.S16),
            List.of(NetspkEChannelLayout.MONO, NetspkEChannelLayout.STEREO)
        ),
        // MP2
        new CodecValidationRow(
            MediaEAudioCoding.MP2,
            0,
            524288,
            List.of(8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000),
            List.of(MediaESampleFormat.S16),
            List.of(NetspkEChannelLayout.MONO, NetspkEChannelLayout.STEREO)
        ),
        // MP3
        new CodecValidationRow(
            MediaEAudioCoding.MP3,
            0,
            524288,
            List.of(8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000),
            List.of(MediaESampleFormat.S16),
            List.of(NetspkEChannelLayout.MONO, NetspkEChannelLayout.STEREO)
        )
    );

    /**
     * Selects the validation row; a value outside the seven table codecs makes isCodecValid throw.
     */
    @Schema(description = "The codec used for the audio session. Currently supported codecs: PCM, G711_ULAW, "
        + "G711_ALAW, G722, OPUS, MP2, MP3",
        requiredMode = Schema.RequiredMode.REQUIRED)
    private MediaEAudioCoding codec;

    /**
     * Not compared in this class; any limit is applied through the matched row inside
     * AudioSessionUtil.
     */
    @Schema(description = "The maximum bitrate of the audio session in bits per second. Required for codecs: PCM, OPUS, MP2, MP3",
        example = "192000",
        requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer bitrate;

    /**
     * Allowed rates come from the matched row, for example only 16000 for G722 and only 48000 for
     * OPUS.
     */
    @Schema(description = "The PCM sample rate of the audio session in Hz.", example = "16000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer sampleRate;

    /**
     * Every row except PCM allows only S16, while PCM allows six formats from S8 to DOUBLE.
     */
    @Schema(description = "The sample format of the audio session.", requiredMode = Schema.RequiredMode.REQUIRED)
    private MediaESampleFormat sampleFormat;

    /**
     * The G711 and G722 rows allow MONO only; every other row also allows STEREO.
     */
    @Schema(description = "The channel layout of the audio session.", requiredMode = Schema.RequiredMode.REQUIRED)
    private NetspkEChannelLayout channelLayout;

    @JsonIgnore
    public boolean isCodecValid() {
        // Uses identity comparison, which suits enum constants, and codec names are unique, so at
        // most one row can match. A null codec matches no row and ends in the UNSUPPORTED_CODEC
        // error rather than a NullPointerException. For example, MP2 selects the sixth row.
        final CodecValidationRow codecValidationRow =
            codecValidationRows.stream()
                .filter(row -> row.getCodec() == codec)
                .findFirst()
                .orElseThrow(() ->
                    new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(OperationalAPIExceptionCodes.UNSUPPORTED_CODEC,
                        HttpStatus.UNPROCESSABLE_ENTITY.value(),
                        "" + getSupportedCodecs()))
                );
        // Passes the matched row so that the remaining fields are checked against that codec's
        // entry rather than the whole table.
        AudioSessionUtil.validateCodecConfiguration(this, codecValidationRow);
        // The method can only return true or throw, so callers learn of failure solely through
        // exceptions.
        return true;
    }

    /**
     * Builds the codec list in table order for the error text; with the current table it holds
     * seven codecs.
     */
    private List<MediaEAudioCoding> getSupportedCodecs() {
        return codecValidationRows.stream()
            .map(CodecValidationRow::getCodec)
            .toList();
    }

}
