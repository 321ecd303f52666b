/*
 * Maps a web endpoint row whose key is shared with a source's propid. It adds a hold-up time and
 * the audio properties: bitrate, codec, channel layout, sample format and sample rate codes.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamWebEndpointBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id; // equals aam_dev_source.propid
    protected Integer holduptime;
    protected Integer audiopropBitrate; // -1: default
    protected Integer audiopropCodec;
    protected Integer audiopropChannellayout;
    protected Integer audiopropSampleformat;
    protected Integer audiopropSamplerate;
}
