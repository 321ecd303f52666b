// Stand-in for the maker's shared admin library (cz.nn.admin.json.ipfilters): an IP filter rule as
// JSON, built by IpFilterUtil and sent on /topic/ipfiltering.
package cz.nn.admin.json.ipfilters;

import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpFilterPolicy;
import cz.nn.common.enums.NetEIpProtocol;

import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class NetIpFilterJson {

    private NetEIpFilterPolicy rulePolicy;

    private String srcIpAddr;

    private NetEIpProtocol protocol;

    private Integer dstPort;

    private Set<NetEIpFilterAppType> appTypes;
}
