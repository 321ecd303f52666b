/*
 * Holds one codec entry of a profile: payload type, codec code, clock rate, channel count, packet
 * time and a priority among that profile's entries.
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
public class MediaRtpProfileCodecBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer profileid;
    protected Integer payloadtype;
    protected Integer codec;
    protected Integer clockrate;
    protected Integer channels;
    protected Integer packettime;
    protected Integer priority;
}
