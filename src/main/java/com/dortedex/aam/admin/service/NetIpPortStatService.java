package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.IpPortStatJson;

import java.util.List;

/**
 * The ports in use on the host (net_ip_port_stat). The port-statistics processor keeps the table;
 * updateUsedPorts asks it for a refresh and checkIpPortCommandAndWait waits until it has answered.
 */
public interface NetIpPortStatService {

    /**
     * Every port the table lists, with its protocol (an IP protocol number, e.g. 6 TCP, 17 UDP).
     */
    List<IpPortStatJson> getUsedPorts();

    /**
     * Queues a refresh request (committed at once, so the processor sees it) and returns.
     */
    void updateUsedPorts();

    /**
     * Waits until the processor has answered every queued refresh request, at most a few seconds.
     */
    void checkIpPortCommandAndWait() throws InterruptedException;
}
