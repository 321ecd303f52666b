/*
 * Builds a new ServerInfo on each call from several data-access objects and the JVM default locale
 * and time zone. getServerInfo first resolves the active node and stores it in the activeNode
 * field. It then uses that node for the server name and for getAddrsForNode, which returns the
 * node's filtered IPv4 addresses with in-use ones first. Site identity comes from the private
 * leader site, the port from the web proxy settings, and the license fields from the current
 * license state.
 */
package com.dortedex.aam.admin.operationalapi.serverinfo;

import com.dortedex.aam.admin.db.model.sub.DbItfActiveInstances;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.DbItfActiveInstancesDao;
import com.dortedex.aam.admin.orm.dao.LicAxisLicenceStatesDao;
import com.dortedex.aam.admin.service.LicenseService;
import com.dortedex.aam.admin.service.VersionService;
import com.dortedex.aam.admin.util.LicenseUtil;

import cz.nn.admin.dao.dbitf.DbItfInstancesDao;
import cz.nn.admin.dao.net.NetInterfaceAddrAssignDao;
import cz.nn.admin.dao.net.NetInterfaceAddrDao;
import cz.nn.admin.dao.net.NetWebProxyDao;
import cz.nn.admin.model.base.NetInterfaceAddrAssignBase;
import cz.nn.admin.model.base.NetInterfaceAddrBase;
import cz.nn.admin.model.sub.DbItfInstances;
import cz.nn.admin.model.sub.NetInterfaceAddr;
import cz.nn.netspeaker.common.gen.enums.LicEAxisStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class ServerInfoService {

    private final AamSiteDao aamSiteDao;
    private final VersionService versionService;
    private final DbItfInstancesDao dbItfInstancesDao;
    private final DbItfActiveInstancesDao dbItfActiveInstancesDao;
    private final NetInterfaceAddrDao netInterfaceAddrDao;
    private final NetWebProxyDao netWebProxyDao;
    private final LicAxisLicenceStatesDao licAxisLicenceStatesDao;
    private final NetInterfaceAddrAssignDao netInterfaceAddrAssignDao;
    /**
     * Written by getServerInfo and read by getAddrsForNode, so getAddrsForNode must run only after
     * getServerInfo has set it.
     */
    private DbItfInstances activeNode;
    private final LicenseService licenseService;


    public ServerInfo getServerInfo() {
        this.activeNode = getActiveNode();

        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setSiteName(aamSiteDao.getPrivateLeaderSite().getName());
        serverInfo.setSiteId(aamSiteDao.getPrivateLeaderSite().getUuid().toString());
        // A null active node makes serverName and serverIps null rather than empty.
        serverInfo.setServerName(activeNode == null? null : activeNode.getName());
        serverInfo.setServerVersion(versionService.readAppVersion());
        // Hard-coded to match the three version prefixes that TargetsController is mapped under.
        serverInfo.setApiVersions(List.of("1.0", "1.1", "1.2"));
        serverInfo.setServerIps(activeNode == null? null : getAddrsForNode(activeNode)
            .stream().map(NetInterfaceAddrBase::getIpaddr).toList());
        serverInfo.setServerPort(netWebProxyDao.getOne().getTlsport());
        serverInfo.setLocale(Locale.getDefault().toString());
        // getDisplayName gives the long zone name in the default locale, not an offset.
        serverInfo.setTimeZone(TimeZone.getDefault().getDisplayName());

        var licAxisState = LicenseUtil.transformToJson(licAxisLicenceStatesDao.getCurrent());
        // TRIAL is not NON_LICENSED, so a trial sets both licensingStatus and trialActive to true.
        serverInfo.setLicensingStatus(!LicEAxisStatus.NON_LICENSED.equals(licAxisState.getStatus()));
        serverInfo.setLicenseUntil(licAxisState.getExpiry());
        serverInfo.setTrialActive(LicEAxisStatus.TRIAL.equals(licAxisState.getStatus()));

        return serverInfo;
    }

    /**
     * Loads the node whose id matches the active instance record, or returns null when no instance
     * is active.
     */
    private DbItfInstances getActiveNode() {
        Optional<DbItfActiveInstances> activeInstancesOptional = dbItfActiveInstancesDao.getActiveInstance();

        if (activeInstancesOptional.isPresent()) {
            DbItfActiveInstances activeInstances = activeInstancesOptional.get();
            return dbItfInstancesDao.getById(activeInstances.getId());
        } else {
            return null;
        }
    }

    private List<NetInterfaceAddr> getAddrsForNode(DbItfInstances dbItfInstances) {
        // Keeps IPv4 addresses that do not begin with 127.0 or 0, which drops loopback and
        // 0.0.0.0. The copy into an ArrayList is needed because toList is unmodifiable and the
        // loop below removes and inserts.
        List<NetInterfaceAddr> addrs = new ArrayList<>(netInterfaceAddrDao.getNetInterfaces(dbItfInstances.getId().intValue()).stream()
            .filter(addr -> addr.getIpversion() == 4 && !addr.getIpaddr().startsWith("127.0") && !addr.getIpaddr().startsWith("0"))
            .toList());

        final var interfaceIdsInUsed = netInterfaceAddrAssignDao.getAssignedInterfaces(
            activeNode.getId()).stream()
            .map(NetInterfaceAddrAssignBase::getAddrid)
            .collect(Collectors.toSet());

        // Put out interfaces to top of the list to select those ones which are in use
        List<NetInterfaceAddr> interfacesOnTop = new ArrayList<>();
        // Removing through the iterator avoids ConcurrentModificationException.
        for (final Iterator<NetInterfaceAddr> iterator = addrs.iterator(); iterator.hasNext();) {
            var addr = iterator.next();
            if (interfaceIdsInUsed.contains(addr.getId())) {
                interfacesOnTop.add(addr);
                iterator.remove();
            }
        }
        // Each addFirst goes ahead of the last one, which reverses the in-use order. For [A, B, C]
        // with A and C in use, interfacesOnTop is [A, C] and addrs becomes [B], then [A, B], then
        // [C, A, B].
        for (final var addr : interfacesOnTop) {
            addrs.addFirst(addr);
        }

        return addrs;
    }
}
