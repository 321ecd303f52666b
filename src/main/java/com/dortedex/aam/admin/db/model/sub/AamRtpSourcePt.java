/*
 * Exposes the payload type's stored codec, channel layout and sample format codes as enums. Each
 * getter builds a new EnumConverterBase for the enum class on every call and converts the stored
 * code. Each setter writes the enum's getCode() into the inherited field, so the enum and the
 * field can never disagree. A null enum writes null into the field.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamRtpSourcePtBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.MediaEAudioCoding;
import cz.nn.netspeaker.common.gen.enums.MediaESampleFormat;
import cz.nn.netspeaker.common.gen.enums.NetspkEChannelLayout;

import lombok.ToString;

@ToString(callSuper = true)
public class AamRtpSourcePt extends AamRtpSourcePtBase {
    /**
     * Reads the inherited audiopropCodec field, so a value written by setAudiopropCodecEnum or
     * loaded from the row both show up here.
     */
    public MediaEAudioCoding getAudiopropCodecEnum() {
        return new EnumConverterBase<>(MediaEAudioCoding.class).convertToEntityAttribute(audiopropCodec);
    }

    /**
     * The null check stores null instead of calling getCode on a missing enum.
     */
    public void setAudiopropCodecEnum(MediaEAudioCoding audiopropCodecEnum) {
        this.audiopropCodec = audiopropCodecEnum == null ? null : audiopropCodecEnum.getCode();
    }

    public NetspkEChannelLayout getAudiopropChannellayoutEnum() {
        return new EnumConverterBase<>(NetspkEChannelLayout.class).convertToEntityAttribute(audiopropChannellayout);
    }

    public void setAudiopropChannellayoutEnum(NetspkEChannelLayout audiopropChannellayoutEnum) {
        this.audiopropChannellayout = audiopropChannellayoutEnum == null ? null : audiopropChannellayoutEnum.getCode();
    }

    /**
     * Writes the sample format code in the same way as the other setters.
     */
    public void setAudiopropSampleformatEnum(MediaESampleFormat audiopropSampleformatEnum) {
        this.audiopropSampleformat = audiopropSampleformatEnum == null ? null : audiopropSampleformatEnum.getCode();
    }
}
