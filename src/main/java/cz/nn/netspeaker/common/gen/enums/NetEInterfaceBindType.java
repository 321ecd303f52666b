/*
 * Assigns each constant a fixed integer code, returned by a Lombok-generated getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetEInterfaceBindType implements HasCode {
    UNKNOWN(0),
    TFTP_SERVERS(1),
    MEDIA_RTP_INTERFACE(2),
    WEB_PROXY(3),
    PTP_PORT(4),
    MDNS_DISCOVERY(5),
    MDNS_ADVERTISEMENT(6),
    /**
     * From here the codes jump to 983040 (15 times 65536) and rise in steps of 65536, so they no
     * longer match ordinal().
     */
    AAM_GLOBAL_PROP(983040),
    MSGB_CHAN(1048576),
    SIP_STACK(1114112),
    MSG_NODE_NET_SRV(1179648);
    
    @Getter
    private final int code;

}
