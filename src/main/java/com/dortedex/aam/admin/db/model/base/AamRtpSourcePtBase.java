/*
 * Payload type of an RTP source, linked by sourceid, with its codec, channel layout, sample format
 * and sample rate as separate integer columns.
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
public class AamRtpSourcePtBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer sourceid;
    protected Integer payloadtype;
    protected Integer audiopropCodec;
    protected Integer audiopropChannellayout;
    protected Integer audiopropSampleformat;
    protected Integer audiopropSamplerate;
}
