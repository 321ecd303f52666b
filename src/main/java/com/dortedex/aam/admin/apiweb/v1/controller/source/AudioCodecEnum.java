/*
 * Lists the supported RTP codec settings, each fixing coding, channel layout, sample rate, default
 * payload type and whether that type is dynamic. fromData maps the three media properties back to
 * a setting.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.source;

import cz.nn.netspeaker.common.gen.enums.MediaEAudioCoding;
import cz.nn.netspeaker.common.gen.enums.NetspkEChannelLayout;

import lombok.Getter;

/**
 * RTP codec settings: coding, channel layout and sample rate, with the RTP payload type. Static
 * payload types (RFC 3551) are fixed; a dynamic one (96-127) is chosen by the client and
 * payloadType is only its default.
 */
@Getter
public enum AudioCodecEnum {
    PCMU_8000_MONO(MediaEAudioCoding.G711_ULAW, NetspkEChannelLayout.MONO, 8000, 0, false),
    PCMA_8000_MONO(MediaEAudioCoding.G711_ALAW, NetspkEChannelLayout.MONO, 8000, 8, false),
    G722_16000_MONO(MediaEAudioCoding.G722, NetspkEChannelLayout.MONO, 16000, 9, false),
    L16_44100_STEREO(MediaEAudioCoding.PCM, NetspkEChannelLayout.STEREO, 44100, 10, false),
    L16_44100_MONO(MediaEAudioCoding.PCM, NetspkEChannelLayout.MONO, 44100, 11, false),
    L16_48000_MONO(MediaEAudioCoding.PCM, NetspkEChannelLayout.MONO, 48000, 96, true),
    L16_48000_STEREO(MediaEAudioCoding.PCM, NetspkEChannelLayout.STEREO, 48000, 97, true),
    OPUS_48000_STEREO(MediaEAudioCoding.OPUS, NetspkEChannelLayout.STEREO, 48000, 111, true);

    private final MediaEAudioCoding mediaEAudioCoding;
    private final NetspkEChannelLayout netspkEChannelLayout;
    private final int sampleRate;
    private final int payloadType;
    /**
     * True exactly for payload types 96, 97 and 111, the constants that fall in the dynamic range.
     */
    private final boolean dynamicPayload;

    AudioCodecEnum(MediaEAudioCoding mediaEAudioCoding, NetspkEChannelLayout netspkEChannelLayout, int sampleRate,
                   int payloadType, boolean dynamicPayload) {
        this.mediaEAudioCoding = mediaEAudioCoding;
        this.netspkEChannelLayout = netspkEChannelLayout;
        this.sampleRate = sampleRate;
        this.payloadType = payloadType;
        this.dynamicPayload = dynamicPayload;
    }

    /**
     * The setting with the given coding, channel layout and sample rate, or null if none matches.
     */
    public static AudioCodecEnum fromData(MediaEAudioCoding coding, NetspkEChannelLayout channelLayout, Integer sampleRate) {
        // Scans the constants in declaration order. No two constants share coding, layout and
        // rate, so at most one matches: PCM, STEREO, 48000 gives L16_48000_STEREO, while PCM,
        // MONO, 22050 gives null.
        for (AudioCodecEnum setting : values()) {
            // sampleRate is checked for null before the comparison unboxes it, so a null rate
            // returns null instead of throwing. A null coding or layout matches nothing, because
            // every constant has non-null values.
            if (setting.mediaEAudioCoding == coding && setting.netspkEChannelLayout == channelLayout
                    && sampleRate != null && setting.sampleRate == sampleRate) {
                return setting;
            }
        }
        return null;
    }
}
