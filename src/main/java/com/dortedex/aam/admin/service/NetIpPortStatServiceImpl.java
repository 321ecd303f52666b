/*
 * Lets a caller request a fresh port table and wait for it. updateUsedPorts inserts a command row
 * in its own transaction, and checkIpPortCommandAndWait polls the command table until it is empty
 * or the wait runs out. Reading the port table is a plain mapping of each stat row.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.IpPortStatJson;

import cz.nn.admin.dao.net.NetIpPortStatDao;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The refresh handshake runs over net_ip_port_cmd: a request is a row; the port-statistics
 * processor rewrites net_ip_port_stat and deletes the rows it has answered.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class NetIpPortStatServiceImpl implements NetIpPortStatService {

    /**
     * With a 50 ms poll, this allows about 100 checks before giving up.
     */
    private static final long WAIT_MILLIS = 5_000L;
    private static final long POLL_MILLIS = 50L;

    private final NetIpPortStatDao netIpPortStatDao;
    private final NamedParameterJdbcTemplate jdbc;

    @Override
    public List<IpPortStatJson> getUsedPorts() {
        return netIpPortStatDao.getIpPortStats().stream()
                .map(stat -> new IpPortStatJson(stat.getPort(), stat.getProtocol()))
                .toList();
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updateUsedPorts() {
        // Runs in its own transaction, so a later rollback of the caller's transaction does not
        // withdraw the request.
        jdbc.update("insert into net_ip_port_cmd default values", Map.of());
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void checkIpPortCommandAndWait() throws InterruptedException {
        long start = System.currentTimeMillis();
        // Runs without a transaction, so each count sees rows deleted in the meantime. The loop
        // ends early only when no rows remain, whoever inserted them; on timeout it only logs a
        // warning and returns without an exception.
        while (pendingCommands() > 0) {
            if (System.currentTimeMillis() - start >= WAIT_MILLIS) {
                log.warn("The port statistics were not refreshed within {} ms", WAIT_MILLIS);
                return;
            }
            Thread.sleep(POLL_MILLIS);
        }
    }

    private int pendingCommands() {
        Integer count = jdbc.queryForObject("select count(*) from net_ip_port_cmd", Map.of(), Integer.class);
        return count == null ? 0 : count;
    }
}
