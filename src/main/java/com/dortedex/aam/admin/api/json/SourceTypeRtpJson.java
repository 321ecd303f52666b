/*
 * Configures how an RTP source receives its stream: UDP listening port, optional multicast group,
 * origin address and port filters, dropout time, latency, accepted payload types and activity
 * detector. Each address field pairs with a boolean switch that decides whether the address is
 * used. SourceJson.isValidPort checks listeningPort, and nothing in this class checks the other
 * ranges.
 */
package com.dortedex.aam.admin.api.json;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
public class SourceTypeRtpJson {
    @Schema(example = "4343", description = "Maximum time of data drop out when source is pronounced as inactive")
    @Setter
    @Getter
    private Integer dropoutTime;

    /**
     * Taken into account only when useMulticastIpAddr is true. The address format is not checked
     * here.
     */
    @Schema(example = "244.32.43.22", description = "UDP requested multicast group if valid IP address")
    @Setter
    @Getter
    private String multicastIpAddr;

    @Schema(example = "1234", description = "UDP listening port")
    @Setter
    @Getter
    private Integer listeningPort;

    @Schema(example = "11.20.10.20", description = "Used for verification peer data stream if valid IP address")
    @Setter
    @Getter
    private String originIpAddr;

    /**
     * Zero turns off the origin port check. As a boxed Integer it may also be null.
     */
    @Schema(example = "2233", description = "Used for verification peer UDP port of data stream if not 0")
    @Setter
    @Getter
    private Integer originPort;

    @Schema(description = "Nested RTP payload type JSON")
    @Setter
    @Getter
    @JsonInclude(NON_NULL)
    private List<RtpPayloadTypeJson> payloadTypes;

    /**
     * The 40 to 160 ms range is only documented. No constraint enforces it here.
     */
    @Schema(example = "40", description = "Used for setting delay on RTP stream. Possible values 40-160 ms")
    @Setter
    @Getter
    private Integer latency;

    /**
     * Primitive boolean, so an omitted value deserializes as false and the multicast address is
     * then ignored. useOriginIpAddr works the same way.
     */
    @Schema(example = "false", description = "Related to multicastIpAddr. When false then such address will not be used")
    @Setter
    @Getter
    private boolean useMulticastIpAddr;

    @Schema(example = "false", description = "Related to originIpAddr. When false then such address will not be used")
    @Setter
    @Getter
    private boolean useOriginIpAddr;

    /**
     * Boxed, so unlike the two use flags it can be null when omitted.
     */
    @Schema(example = "true", description = "status of activity detector")
    @Setter
    @Getter
    private Boolean activityDetectorEnabled;
}
