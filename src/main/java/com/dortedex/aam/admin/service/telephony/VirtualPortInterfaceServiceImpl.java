/*
 * Keeps one media RTP interface record per virtual address, holding its UDP port range, together
 * with a bind record that ties it to the PAGING network address type. Every lookup first resolves
 * the PAGING address type id, then queries by virtual address, that id and the MEDIA_RTP_INTERFACE
 * bind code. Setting a range updates an existing record or creates the record and its bind.
 * Reading creates a record with a suggested range when none exists, and deleting removes the bind
 * before the record. getNodesIface lists every instance with its network interfaces and its
 * PAGING-assigned interface.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.api.json.PortJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.NetInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.NodeIfaceJson;
import com.dortedex.aam.admin.db.model.sub.MediaRtpInterface;
import com.dortedex.aam.admin.orm.dao.NetIfaceBindDao;
import com.dortedex.aam.admin.orm.dao.telephony.MediaRtpInterfaceDao;
import com.dortedex.aam.admin.service.PortService;

import cz.nn.admin.dao.dbitf.DbItfInstancesDao;
import cz.nn.admin.dao.net.NetInterfaceAddrAssignDao;
import cz.nn.admin.dao.net.NetInterfaceAddrDao;
import cz.nn.admin.dao.net.NetInterfaceAddrTypeDao;
import cz.nn.admin.model.sub.DbItfInstances;
import cz.nn.admin.model.sub.NetInterfaceAddr;
import cz.nn.admin.model.sub.NetInterfaceAddrAssign;
import cz.nn.admin.model.sub.NetInterfaceAddrType;
import cz.nn.admin.model.sub.NetInterfaceBind;
import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.netspeaker.common.gen.enums.NetEInterfaceBindType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPortOwner;
import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VirtualPortInterfaceServiceImpl implements VirtualPortInterfaceService {

    private final NetInterfaceAddrTypeDao netInterfaceAddrTypeDao;
    private final MediaRtpInterfaceDao mediaRtpInterfaceDao;
    private final NetIfaceBindDao netInterfaceBindDao;
    private final DbItfInstancesDao dbItfInstancesDao;
    private final NetInterfaceAddrAssignDao netInterfaceAddrAssignDao;
    private final NetInterfaceAddrDao netInterfaceAddrDao;
    private final PortService portService;

    public VirtualPortInterfaceServiceImpl(NetInterfaceAddrTypeDao netInterfaceAddrTypeDao,
                                           MediaRtpInterfaceDao mediaRtpInterfaceDao,
                                           NetIfaceBindDao netInterfaceBindDao,
                                           DbItfInstancesDao dbItfInstancesDao,
                                           NetInterfaceAddrAssignDao netInterfaceAddrAssignDao,
                                           NetInterfaceAddrDao netInterfaceAddrDao,
                                           PortService portService) {
        this.netInterfaceAddrTypeDao = netInterfaceAddrTypeDao;
        this.mediaRtpInterfaceDao = mediaRtpInterfaceDao;
        this.netInterfaceBindDao = netInterfaceBindDao;
        this.dbItfInstancesDao = dbItfInstancesDao;
        this.netInterfaceAddrAssignDao = netInterfaceAddrAssignDao;
        this.netInterfaceAddrDao = netInterfaceAddrDao;
        this.portService = portService;
    }

    /**
     * Updates the stored range when a record exists and otherwise creates the record and its bind.
     * Spring Retry re-invokes the whole call, with attempt count and delay read from the
     * datasource retry properties, and reports to the "retryLogger" listener.
     */
    @Override
    @Retryable(maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = "retryLogger")
    public void setRtpInterface(Integer virtaddr, MediaRtpInterfaceJson mediaRtpInterfaceJson) {
        Optional<MediaRtpInterface> mediaRtpInterfaceOpt = getMediaRtpInterface(virtaddr);
        if (mediaRtpInterfaceOpt.isPresent()) {
            MediaRtpInterface mediaRtpInterface = mediaRtpInterfaceOpt.get();
            // The min and max are copied as given; nothing here checks that min is at most max.
            mediaRtpInterface.setUdpfrom(mediaRtpInterfaceJson.getUdpMin());
            mediaRtpInterface.setUdpto(mediaRtpInterfaceJson.getUdpMax());
            mediaRtpInterfaceDao.saveMediaRtpInterface(mediaRtpInterface);
        } else {
            createRtpInterface(virtaddr, mediaRtpInterfaceJson);
        }
    }

    /**
     * The record must be saved before the bind is built, because the bind's objectid is read from
     * the record's id after the save.
     */
    private Integer createRtpInterface(Integer virtaddr, MediaRtpInterfaceJson mediaRtpInterfaceJson) {
        MediaRtpInterface mediaRtpInterface = new MediaRtpInterface();
        mediaRtpInterface.setUdpfrom(mediaRtpInterfaceJson.getUdpMin());
        mediaRtpInterface.setUdpto(mediaRtpInterfaceJson.getUdpMax());
        mediaRtpInterface.setVirtaddr(virtaddr);
        mediaRtpInterfaceDao.saveMediaRtpInterface(mediaRtpInterface);

        // The bind stores the same triple that getMediaRtpInterface and deleteRtpInterface query
        // by: object type MEDIA_RTP_INTERFACE, the record id and the PAGING address type id.
        NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.PAGING);
        NetInterfaceBind netInterfaceBind = new NetInterfaceBind();
        netInterfaceBind.setObjecttype(NetEInterfaceBindType.MEDIA_RTP_INTERFACE.getCode());
        netInterfaceBind.setAddrtypeid(netInterfaceAddrType.getId());
        netInterfaceBind.setObjectid(mediaRtpInterface.getId());
        netInterfaceBindDao.saveNetInterfaceBind(netInterfaceBind);
        return mediaRtpInterface.getId();
    }

    /**
     * Does nothing when no record exists for the virtual address, so repeating a delete is
     * harmless. Retried like setRtpInterface.
     */
    @Override
    @Retryable(maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = "retryLogger")
    public void deleteRtpInterface(Integer virtaddr) {
        Optional<MediaRtpInterface> mediaRtpInterfaceOpt = getMediaRtpInterface(virtaddr);
        if (mediaRtpInterfaceOpt.isEmpty()) {
            return;
        }
        MediaRtpInterface mediaRtpInterface = mediaRtpInterfaceOpt.get();
        NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.PAGING);
        // The bind is removed first and the record second, the reverse of the creation order.
        netInterfaceBindDao.deleteNetInterfaceBind(mediaRtpInterface.getId(),
            NetEInterfaceBindType.MEDIA_RTP_INTERFACE.getCode(), netInterfaceAddrType.getId());
        mediaRtpInterfaceDao.deleteRtpInterface(mediaRtpInterface.getId());
    }

    @Override
    public MediaRtpInterfaceJson getRtpInterface(Integer virtaddr) {
        Optional<MediaRtpInterface> mediaRtpInterfaceOpt = getMediaRtpInterface(virtaddr);
        if (mediaRtpInterfaceOpt.isEmpty()) {
            // No interface yet: create one with a suggested free UDP port range
            MediaRtpInterfaceJson json = new MediaRtpInterfaceJson();
            // The suggested block's start and length come from the port service, using UDP
            // transport and the RTP_ENDPOINT owner.
            PortJson portJson = portService.suggestSipRtpPort(SipEMsgTransport.UDP, NetspkEAamPortOwner.RTP_ENDPOINT, 2000);
            json.setUdpMin(portJson.getPort());
            // The range is inclusive, so port 20000 with range 2000 gives max 20000 + 2000 - 1 =
            // 21999.
            json.setUdpMax(portJson.getPort() + portJson.getRange() - 1);
            createRtpInterface(virtaddr, json);
            // The record is re-read so that the response is built from the stored values. If the
            // re-read still finds nothing, the returned JSON keeps its min and max unset.
            mediaRtpInterfaceOpt = getMediaRtpInterface(virtaddr);
        }
        MediaRtpInterfaceJson mediaRtpInterfaceJson = new MediaRtpInterfaceJson();
        mediaRtpInterfaceOpt.ifPresent(mediaRtpInterface -> {
            mediaRtpInterfaceJson.setUdpMin(mediaRtpInterface.getUdpfrom());
            mediaRtpInterfaceJson.setUdpMax(mediaRtpInterface.getUdpto());
        });
        return mediaRtpInterfaceJson;
    }

    private Optional<MediaRtpInterface> getMediaRtpInterface(Integer virtaddr) {
        NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.PAGING);
        return mediaRtpInterfaceDao.getMediaRtpInterfaceByVirtaddr(virtaddr, netInterfaceAddrType
            .getId(), NetEInterfaceBindType.MEDIA_RTP_INTERFACE.getCode());

    }

    /**
     * Returns one entry per instance from getAll, in that order. Each instance costs one
     * assignment query and one interface query. selectedInterfaceId stays unset when no PAGING
     * interface is assigned to the node.
     */
    @Override
    public List<NodeIfaceJson> getNodesIface(Integer virtaddr) {
        // The PAGING type id is resolved once, outside the loop, and reused for every node's
        // assignment lookup.
        NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.PAGING);
        Integer addrTypeId = netInterfaceAddrType.getId();
        List<DbItfInstances> instances = dbItfInstancesDao.getAll();
        ArrayList<NodeIfaceJson> result = new ArrayList<>();
        for (DbItfInstances dbItfInstances : instances) {
            NodeIfaceJson nodePortRangeJson = new NodeIfaceJson();
            nodePortRangeJson.setNodeId(dbItfInstances.getId());
            nodePortRangeJson.setNodeName(dbItfInstances.getName());
            Optional<NetInterfaceAddrAssign> assignedInterface = netInterfaceAddrAssignDao.getAssignedInterface(addrTypeId, dbItfInstances.getId());
            if (assignedInterface.isPresent()) {
                NetInterfaceAddrAssign netInterfaceAddrAssign = assignedInterface.get();
                    nodePortRangeJson.setSelectedInterfaceId(netInterfaceAddrAssign.getAddrid());
            }
            List<NetInterfaceJson> netInterfaceJsons = new ArrayList<>();
            List<NetInterfaceAddr> netInterfaces = netInterfaceAddrDao.getNetInterfaces(dbItfInstances.getId());
            for (NetInterfaceAddr netInterfaceAddr : netInterfaces) {
                NetInterfaceJson netInterfaceJson = new NetInterfaceJson();
                netInterfaceJson.setInterfaceId(netInterfaceAddr.getId());
                netInterfaceJson.setIpAddress(netInterfaceAddr.getIpaddr());
                // The displayed name comes from the associated network interface, while the id and
                // IP come from the address row.
                netInterfaceJson.setName(netInterfaceAddr.getNetInterface().getName());
                netInterfaceJsons.add(netInterfaceJson);
            }
            nodePortRangeJson.setNetInterfaces(netInterfaceJsons);
            result.add(nodePortRangeJson);
        }
        return result;
    }
}
