/*
 * Web endpoint row with its device source attached. It also exposes three stored audio property
 * codes as enums. Each getter builds a new EnumConverterBase on every call and converts the
 * inherited code field. Each setter writes the enum's getCode(), or null when the enum is null, so
 * reading after setting goes through the same code value.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamWebEndpointBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.MediaEAudioCoding;
import cz.nn.netspeaker.common.gen.enums.MediaESampleFormat;
import cz.nn.netspeaker.common.gen.enums.NetspkEChannelLayout;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamWebEndpoint extends AamWebEndpointBase {
    /**
     * Unlike the single-column keys elsewhere, fkThere here gives a pair, propid=id, linking this
     * endpoint to its device source.
     */
    @Assoc(fkThere = "propid=id")
    protected AamDevSource aamDevSource;

    public MediaEAudioCoding getAudiopropCodecEnum() {
        return new EnumConverterBase<>(MediaEAudioCoding.class).convertToEntityAttribute(audiopropCodec);
    }

    /**
     * Null clears audiopropCodec, and any other codec stores its code.
     */
    public void setAudiopropCodecEnum(MediaEAudioCoding audiopropCodecEnum) {
        this.audiopropCodec = audiopropCodecEnum == null ? null : audiopropCodecEnum.getCode();
    }

    public NetspkEChannelLayout getAudiopropChannellayoutEnum() {
        return new EnumConverterBase<>(NetspkEChannelLayout.class).convertToEntityAttribute(audiopropChannellayout);
    }

    /**
     * Writes the channel layout code into audiopropChannellayout.
     */
    public void setAudiopropChannellayoutEnum(NetspkEChannelLayout audiopropChannellayoutEnum) {
        this.audiopropChannellayout = audiopropChannellayoutEnum == null ? null : audiopropChannellayoutEnum.getCode();
    }

    /**
     * Reads the same audiopropSampleformat field that the setter below writes.
     */
    public MediaESampleFormat getAudiopropSampleformatEnum() {
        return new EnumConverterBase<>(MediaESampleFormat.class).convertToEntityAttribute(audiopropSampleformat);
    }

    public void setAudiopropSampleformatEnum(MediaESampleFormat audiopropSampleformatEnum) {
        this.audiopropSampleformat = audiopropSampleformatEnum == null ? null : audiopropSampleformatEnum.getCode();
    }
}
