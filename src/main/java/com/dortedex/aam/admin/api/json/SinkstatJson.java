/*
 * Runtime statistics for one sink: its node and current source, gain and mute state, address,
 * buffer latency, packet and buffer counters, average delay, update time and stream type. Every
 * field is an object type, so any value that is not reported stays null. These counters are the
 * ones ResetSinkstatJson can clear by name.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamStreamType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
public class SinkstatJson {
    @Getter
    @Setter
    @Schema(example = "123", description = "ID of sink")
    private Integer sinkid;
    @Getter
    @Setter
    @Schema(example = "123", description = "ID of corresponding AAM node")
    private Integer nodeid;
    @Getter
    @Setter
    @Schema(example = "432", description = "Id of the actually playing source")
    private Integer sourceid;
    /**
     * The value can be negative, as the example -5 shows, and the sink's calibration output gain
     * is kept separate from it.
     */
    @Getter
    @Setter
    @Schema(example = "-5", description = "Actual gain (volume) without output gain (sink calibration volume)")
    private Integer gain;
    @Getter
    @Setter
    @Schema(example = "true", description = "Mute flag")
    private Boolean mute;
    /**
     * The schema marks this value as meaningful only for the multicast stream type (MCAST). For
     * the other stream types it is not valid.
     */
    @Getter
    @Setter
    @Schema(example = "10.20.30.40", description = "IP address of the device. Only valid for MULTICAST stream type.")
    private String ipaddr;
    @Getter
    @Setter
    @Schema(example = "5", description = "Size of the output buffer (in ms)")
    private Integer latency;
    @Getter
    @Setter
    @Schema(example = "0", description = "Number of received packets")
    private Integer rx;
    @Getter
    @Setter
    @Schema(example = "2", description = "Number of lost packets")
    private Integer lost;
    @Getter
    @Setter
    @Schema(example = "3", description = "Number of resynchronized packets")
    private Integer resync;
    @Getter
    @Setter
    @Schema(example = "5", description = "Number of buffer overruns")
    private Integer overrun;
    @Getter
    @Setter
    @Schema(example = "2", description = "Number of buffer underruns")
    private Integer underrun;
    @Getter
    @Setter
    @Schema(example = "1", description = "Number of corrections per second")
    private Integer correction;
    @Getter
    @Setter
    @Schema(example = "15", description = "Average delay of the packets in the last minute")
    private Integer avrdelay;
    /**
     * This is held as a java.util.Date, and its schema example is a millisecond count, unlike the
     * string-patterned time in SessionJson.
     */
    @Getter
    @Setter
    @Schema(example = "1648642136546", description = "Time of the last update of this sink statistics")
    private Date updatetime;
    @Getter
    @Setter
    @Schema(example = "MCAST", description = "streamType, possible values: UNKNOWN, MONITOR, MCAST, UCAST")
    private NetspkEAamStreamType streamType;
}
