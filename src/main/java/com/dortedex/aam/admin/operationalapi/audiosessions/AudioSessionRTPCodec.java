/*
 * Bean pairing an audio profile with an optional RTP payload type. The nested enum ties each
 * profile to a codec setting and a sample format (S16 for all of them). Its
 * valueOf(AudioCodecEnum) overload finds the profile for a setting by linear scan. Bean validation
 * covers only the presence of audioProfile; the 96-127 range for dynamic profiles is stated in the
 * schema description and is not checked in this class.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.apiweb.v1.controller.source.AudioCodecEnum;

import cz.nn.netspeaker.common.gen.enums.MediaESampleFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One codec of an RTP session: the audio profile and, for dynamic profiles, its payload type.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AudioSessionRTPCodec {

    /**
     * Audio profiles offered for RTP sessions; each is a codec setting with a sample format.
     */
    @Getter
    public enum AudioProfile {
        PCMU(AudioCodecEnum.PCMU_8000_MONO, MediaESampleFormat.S16),
        PCMA(AudioCodecEnum.PCMA_8000_MONO, MediaESampleFormat.S16),
        G722(AudioCodecEnum.G722_16000_MONO, MediaESampleFormat.S16),
        L16_44100_STEREO(AudioCodecEnum.L16_44100_STEREO, MediaESampleFormat.S16),
        L16_44100_MONO(AudioCodecEnum.L16_44100_MONO, MediaESampleFormat.S16),
        L16_48000_MONO(AudioCodecEnum.L16_48000_MONO, MediaESampleFormat.S16),
        L16_48000_STEREO(AudioCodecEnum.L16_48000_STEREO, MediaESampleFormat.S16),
        OPUS_48000_STEREO(AudioCodecEnum.OPUS_48000_STEREO, MediaESampleFormat.S16);

        /**
         * Each constant has its own setting, so valueOf(AudioCodecEnum) never meets two matches.
         */
        private final AudioCodecEnum codecSetting;
        private final MediaESampleFormat sampleFormat;

        AudioProfile(AudioCodecEnum codecSetting, MediaESampleFormat sampleFormat) {
            this.codecSetting = codecSetting;
            this.sampleFormat = sampleFormat;
        }

        /**
         * The profile of a codec setting; null for null or a setting no profile uses.
         */
        public static AudioProfile valueOf(AudioCodecEnum codecSetting) {
            // This overloads the generated valueOf(String) and compares by identity, which is
            // exact for enum constants. For example, G722_16000_MONO gives G722, while null or a
            // setting not listed here gives null.
            for (AudioProfile profile : values()) {
                if (profile.codecSetting == codecSetting) {
                    return profile;
                }
            }
            return null;
        }
    }

    @Schema(description = "RTP payload type. Required for dynamic profiles (L16_48000_MONO, L16_48000_STEREO, OPUS_48000_STEREO), where it must be in 96-127; ignored otherwise.",
            example = "96", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer payloadType;

    @NotNull
    @Schema(description = "Audio profile of the codec", example = "L16_48000_MONO", requiredMode = Schema.RequiredMode.REQUIRED)
    private AudioProfile audioProfile;
}
