/*
 * Reads and writes the site's network-wide settings by delegating to DAOs. The multicast and RTP
 * port ranges pass straight through to netAddrRangeDao, and the Bonjour switch and instance name
 * are copied to and from the single global-property record. Nodes are built together with their
 * assigned interface addresses. The class-level transaction wraps each public call, so the
 * read-modify-write in setBonjourGlobal and the per-node lookups in getNodes each see one database
 * state. No state is kept between calls besides the injected DAOs.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.BonjourJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.MCastRangeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrAssignJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NodeInfoJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.PortRangeJson;
import com.dortedex.aam.admin.db.model.sub.AamGlobalProp;
import com.dortedex.aam.admin.orm.dao.AamGlobalPropDao;
import com.dortedex.aam.admin.orm.dao.NetAddrRangeDao;

import cz.nn.admin.dao.dbitf.DbItfInstancesDao;
import cz.nn.admin.dao.net.NetInterfaceAddrAssignDao;
import cz.nn.admin.dao.net.NetInterfaceAddrDao;
import cz.nn.admin.model.sub.DbItfInstances;
import cz.nn.admin.model.sub.NetInterfaceAddr;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Ranges live in net_addr_range, Bonjour in the global properties (dnsenable, dnsinstance), nodes
 * in db_itf_instances and their addresses in net_interface_addr(_assign).
 */
@Service
@Transactional
@RequiredArgsConstructor
public class GlobalSettingsIFServiceImpl implements GlobalSettingsIFService {

    private final NetAddrRangeDao netAddrRangeDao;
    private final AamGlobalPropDao aamGlobalPropDao;
    private final DbItfInstancesDao dbItfInstancesDao;
    private final NetInterfaceAddrAssignDao netInterfaceAddrAssignDao;
    private final NetInterfaceAddrDao netInterfaceAddrDao;

    @Override
    public MCastRangeJson getMCastRange() {
        // An absent range is returned as null, not as an empty object, so callers must check for
        // null.
        return netAddrRangeDao.findMCastRange().orElse(null);
    }

    @Override
    public void setMCastRange(MCastRangeJson mCastRangeJson) {
        netAddrRangeDao.saveMCastRange(mCastRangeJson);
    }

    @Override
    public PortRangeJson getPortRange() {
        return netAddrRangeDao.getRtpPortRange();
    }

    @Override
    public void setPortRange(PortRangeJson portRangeJson) {
        netAddrRangeDao.saveRtpPortRange(portRangeJson);
    }

    @Override
    public BonjourJson getBonjourGlobal() {
        // Each call builds a fresh BonjourJson from the current record, copying dnsenable and
        // dnsinstance as they are, null included.
        AamGlobalProp aamGlobalProp = aamGlobalPropDao.getAamGlobalProp();
        BonjourJson bonjourJson = new BonjourJson();
        bonjourJson.setEnabled(aamGlobalProp.getDnsenable());
        bonjourJson.setName(aamGlobalProp.getDnsinstance());
        return bonjourJson;
    }

    @Override
    public void setBonjourGlobal(BonjourJson bonjourJson) {
        // This is a partial update: a null field keeps the stored value. With neither field set
        // the record is not even read, so nothing is written. For example, enabled=true with
        // name=null changes only dnsenable.
        if (bonjourJson == null || bonjourJson.getEnabled() == null && bonjourJson.getName() == null) {
            return;
        }
        AamGlobalProp aamGlobalProp = aamGlobalPropDao.getAamGlobalProp();
        if (bonjourJson.getEnabled() != null) {
            aamGlobalProp.setDnsenable(bonjourJson.getEnabled());
        }
        if (bonjourJson.getName() != null) {
            aamGlobalProp.setDnsinstance(bonjourJson.getName());
        }
        aamGlobalPropDao.saveAamGlobalProp(aamGlobalProp);
    }

    @Override
    public List<NodeInfoJson> getNodes() {
        // Each node costs one more query for its address assignments in toNodeInfo, so the work
        // grows by one query per db_itf_instances row.
        return dbItfInstancesDao.getAll().stream().map(this::toNodeInfo).toList();
    }

    private NodeInfoJson toNodeInfo(DbItfInstances node) {
        NodeInfoJson nodeInfoJson = new NodeInfoJson();
        nodeInfoJson.setNodeId(node.getId());
        nodeInfoJson.setName(node.getName());
        nodeInfoJson.setNetInterfaceAddrList(netInterfaceAddrAssignDao.getAssignedInterfaces(node.getId()).stream()
                .map(assign -> new NetInterfaceAddrAssignJson(assign.getAddrid(), assign.getAddrtypeid()))
                .toList());
        return nodeInfoJson;
    }

    @Override
    public List<NetInterfaceAddrJson> getNetInterfaceAddrs(Long nodeId) {
        // A null nodeId lists every interface address; otherwise only the addresses the DAO
        // returns for that node are listed.
        List<NetInterfaceAddr> addrs = nodeId == null ? netInterfaceAddrDao.getAll() : netInterfaceAddrDao.getNetInterfaces(nodeId);
        return addrs.stream().map(addr -> {
            NetInterfaceAddrJson json = new NetInterfaceAddrJson();
            json.setNetInterfaceAddrId(addr.getId());
            json.setIpAddr(addr.getIpaddr());
            // Only an explicit FALSE marks the address invalid; a null valid flag is reported as
            // valid.
            json.setValid(!Boolean.FALSE.equals(addr.getValid()));
            return json;
        }).toList();
    }
}
