/*
 * Builds a firewall rule that drops TCP traffic from one source address to port 443 for the WEB
 * application type, and passes it to NetIpFilterService.
 */
package com.dortedex.aam.admin.util.ipfilter;

import cz.nn.admin.json.ipfilters.NetIpFilterJson;
import cz.nn.admin.service.ipfilters.NetIpFilterService;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpFilterPolicy;
import cz.nn.common.enums.NetEIpProtocol;

import java.util.Set;

public class IpFilterUtil {


	private IpFilterUtil() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Creates firewall rule for banned ip address
	 * @param ip
	 * 		Banned ip address
	 */
	public static void banIp(String ip, NetIpFilterService netIpFilterService){
		NetIpFilterJson netIpFilterJson = new NetIpFilterJson();
		netIpFilterJson.setRulePolicy(NetEIpFilterPolicy.DROP);
		netIpFilterJson.setSrcIpAddr(ip);
		netIpFilterJson.setProtocol(NetEIpProtocol.TCP);
		netIpFilterJson.setDstPort(443);
		netIpFilterJson.setAppTypes(Set.of(NetEIpFilterAppType.WEB));

		// The ip string is not checked here; whatever the caller passes becomes the rule's source
		// address.
		netIpFilterService.createRule(netIpFilterJson, true);
	}


}
