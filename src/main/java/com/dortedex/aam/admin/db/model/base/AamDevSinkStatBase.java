/*
 * Statistics row of one sink. It holds the node, source and prop the sink is bound to, its volume
 * and mute, the stream's IP address and port, latency, and the values rx, lost, resync, overrun,
 * underrun, correction and avrdelay. It also records the time of the last update and the stream
 * type.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamDevSinkStatBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id; // equals sinkid
    protected Integer sinkid;
    protected Integer nodeid;
    protected Integer sourceid;
    protected Integer propid;
    protected Integer volume;
    protected Boolean mute;
    protected String ipaddr;
    protected Integer port;
    protected Integer latency;
    protected Integer rx;
    protected Integer lost;
    protected Integer resync;
    protected Integer overrun;
    protected Integer underrun;
    protected Integer correction;
    protected Integer avrdelay;
    protected LocalDateTime updatetime;
    protected Integer streamtype;
}
