/*
 * Builds the two admin dashboard payloads: setup hints that say which basic configuration steps
 * are still missing, and a status snapshot. The snapshot covers the first site, its category mute
 * flags, device data, invalid network selections, a ready auto-update, the latest multicast
 * screening run and a count of devices with minor problems. Each call reads fresh values from the
 * DAOs and services handed to the constructor, and the class keeps no other state. getHints and
 * getData do not depend on each other and can be called in any order.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.DashboardDataJson;
import com.dortedex.aam.admin.api.json.DashboardHintJson;
import com.dortedex.aam.admin.api.json.DashboardVolumesData;
import com.dortedex.aam.admin.api.json.SiteVolumesJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NodeInfoJson;
import com.dortedex.aam.admin.db.model.base.AamDevSourceBase;
import com.dortedex.aam.admin.db.model.sub.AamDevScreeningHistory;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AutoUpdates;
import com.dortedex.aam.admin.enums.DeviceCapability;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevScreeningHistoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceInputDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.AamZoneSinkDao;
import com.dortedex.aam.admin.orm.dao.AutoUpdateDao;
import com.dortedex.aam.admin.util.AamResultStatusUtil;

import cz.nn.admin.dao.net.NetInterfaceAddrDao;
import cz.nn.admin.dao.net.NetInterfaceAddrTypeDao;
import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.netspeaker.common.gen.enums.AutoUpdateEStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamHistoryStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DashboardServiceImpl implements DashboardService {
    /**
     * Address whose row id getHints looks up; a node with a streaming assignment on this address
     * is reported as having no network interface selected.
     */
    private static final String ANY_IP = "0.0.0.0";

    /**
     * Devices in these statuses are skipped by the minor-error count in getData, so an offline or
     * unsupported device is never also counted as a minor error.
     */
    private static final List<NetspkEAamStatus> OFFLINE_AND_MAJOR_ERROR_STATUSES = List.of(
            NetspkEAamStatus.OFFLINE,
            NetspkEAamStatus.UNSUPPORTED_HOST_FW,
            NetspkEAamStatus.UNSUPPORTED_DEV_TYPE,
            NetspkEAamStatus.UNSUPPORTED_TRANSPORT);
    /**
     * Output gain threshold in dB: a sink at -60 counts as low, while one at exactly -50 does not,
     * because the test is strictly less than.
     */
    private static final Integer LOW_OUTPUT_GAIN = -50;

    private final AamZoneDao aamZoneDao;
    private final AamSiteDao aamSiteDao;
    private final AutoUpdateDao autoUpdateDao;
    private final AamDevDao aamDevDao;
    private final SiteService siteService;
    private final GlobalSettingsIFService globalSettingsIFService;
    private final AamZoneSinkDao aamZoneSinkDao;
    private final AamDevSourceDao aamDevSourceDao;
    private final NetInterfaceAddrDao netInterfaceAddrDao;
    private final NetInterfaceAddrTypeDao netInterfaceAddrTypeDao;
    private final AamCategoryDao aamCategoryDao;
    private final AamDevSourceInputDao aamDevSourceInputDao;
    private final AamDevScreeningHistoryDao aamDevScreeningHistoryDao;
    private final DeviceService deviceService;


    public DashboardServiceImpl(AamZoneDao aamZoneDao,
                                AamSiteDao aamSiteDao,
                                AutoUpdateDao autoUpdateDao,
                                AamDevDao aamDevDao,
                                SiteService siteService,
                                GlobalSettingsIFService globalSettingsIFService,
                                AamZoneSinkDao aamZoneSinkDao,
                                AamDevSourceDao aamDevSourceDao,
                                NetInterfaceAddrDao netInterfaceAddrDao,
                                NetInterfaceAddrTypeDao netInterfaceAddrTypeDao,
                                AamCategoryDao aamCategoryDao,
                                AamDevSourceInputDao aamDevSourceInputDao,
                                AamDevScreeningHistoryDao aamDevScreeningHistoryDao,
                                DeviceService deviceService) {
        this.aamZoneDao = aamZoneDao;
        this.aamSiteDao = aamSiteDao;
        this.autoUpdateDao = autoUpdateDao;
        this.aamDevDao = aamDevDao;
        this.siteService = siteService;
        this.globalSettingsIFService = globalSettingsIFService;
        this.aamZoneSinkDao = aamZoneSinkDao;
        this.aamDevSourceDao = aamDevSourceDao;
        this.netInterfaceAddrDao = netInterfaceAddrDao;
        this.netInterfaceAddrTypeDao = netInterfaceAddrTypeDao;
        this.aamCategoryDao = aamCategoryDao;
        this.aamDevSourceInputDao = aamDevSourceInputDao;
        this.aamDevScreeningHistoryDao = aamDevScreeningHistoryDao;
        this.deviceService = deviceService;
    }

    @Override
    public DashboardHintJson getHints() {
        DashboardHintJson dashboardHintJson = new DashboardHintJson();
        // The root zone is excluded from both zone checks below, so only the other zones decide
        // these flags; with no zones besides the root, both flags are true.
        int rootZoneId = aamZoneDao.getRootZone().getId();
        dashboardHintJson.setNoPhysicalZonesCreated(aamZoneDao.getAll().stream()
                .filter(aamZone -> aamZone.getId() != rootZoneId)
                .noneMatch(aamZone -> aamZone.getTypeEnum().equals(NetspkEAamZoneType.PHYSICAL))
        );
        dashboardHintJson.setNoContentZoneCreated(aamZoneDao.getAll().stream()
                .filter(aamZone -> aamZone.getId() != rootZoneId)
                .noneMatch(aamZone -> aamZone.getTypeEnum().equals(NetspkEAamZoneType.CONTENT))
        );

        List<NodeInfoJson> networkNodes = globalSettingsIFService.getNodes();
        // Both ids are resolved once, before the stream, so the per-assignment test compares plain
        // ints with intValue instead of boxed values.
        int anyInterfaceId = netInterfaceAddrDao.getNetInterfaceAddrByIp(ANY_IP).getId();
        int streamInterfaceId = netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.STREAMING).getId();
        // a node streaming on the "all interfaces" address counts as having no interface selected
        dashboardHintJson.setNoNetworkInterfaceSelected(networkNodes.stream()
                .anyMatch(node -> node.getNetInterfaceAddrList().stream()
                        .anyMatch(addrAssign ->
                                addrAssign.getNetInterfaceAddrId().intValue() == anyInterfaceId
                                        && addrAssign.getNetInterfaceAddrTypeId().intValue() ==streamInterfaceId
                            )
                    )
        );

        // True only when the zone-sink DAO lists no rows at all.
        dashboardHintJson.setNoAssignedDevices(aamZoneSinkDao.listAll().isEmpty());

        int musicCategoryId = aamCategoryDao.getByType(NetspkEAamSourceCategory.MUSIC.getCode()).getId();
        // True only when both lists are empty: no INPUT-type source whose input record has bridge
        // set, and no enabled music-category source of another type. One enabled non-input music
        // source alone makes the hint false.
        dashboardHintJson.setNoMusicSourcesCreated(aamDevSourceDao.findSourceByType(NetspkEAamSourceType.INPUT.getCode()).stream()
                        .filter(aamDevSource -> aamDevSourceInputDao.getAamDevSourceInput(aamDevSource.getPropid()).getBridge())
                        .toList()
                .isEmpty()
                && aamDevSourceDao.findSourceByCategoryId(musicCategoryId).stream()
                        .filter(aamDevSource -> aamDevSource.getType() != NetspkEAamSourceType.INPUT.getCode())
                        .filter(AamDevSourceBase::getEnable)
                        .toList()
                .isEmpty()
        );

        return dashboardHintJson;
    }

    @Override
    public DashboardDataJson getData() {
        DashboardDataJson data = new DashboardDataJson();
        // Only the first site returned is reported; getFirst throws if the list is empty.
        AamSite aamSite = aamSiteDao.getAamSites().getFirst();
        data.setSiteEnabled(getBooleanValue(aamSite.getAamProp().getEnableEnum()));
        data.setSiteMuted(getBooleanValue(aamSite.getAamProp().getMuteEnum()));
        SiteVolumesJson siteVolumesJson = siteService.listVolumes(aamSite.getId());
        // The muted flags go in the order music, announcement, paging, and each of these
        // categories must be a key in the volumes map, otherwise get returns null and getMuted
        // throws.
        data.setVolumesData(new DashboardVolumesData(
                getBooleanValue(siteVolumesJson.getVolumes().get(NetspkEAamSourceCategory.MUSIC).getMuted()),
                getBooleanValue(siteVolumesJson.getVolumes().get(NetspkEAamSourceCategory.ANNOUNCEMENT).getMuted()),
                getBooleanValue(siteVolumesJson.getVolumes().get(NetspkEAamSourceCategory.PAGING).getMuted())
        ));
        // The devices data is set here first because the minor-error count is written into this
        // same object at the end of the method.
        data.setDevicesData(aamDevDao.getDashboardDevicesData());
        data.setInvalidInterface(isInvalidNetworkSelected());

        AutoUpdates autoUpdates = autoUpdateDao.getAutoUpdate();
        // A missing auto-update record reads as not ready rather than failing.
        data.setUpdateReady(autoUpdates != null && autoUpdates.getStatusEnum().equals(AutoUpdateEStatus.UPDATE_READY));

        Optional<AamDevScreeningHistory> aamDevScreeningHistoryOpt = aamDevScreeningHistoryDao.getLatest();
        if (aamDevScreeningHistoryOpt.isPresent()) {
            AamDevScreeningHistory aamDevScreeningHistory = aamDevScreeningHistoryOpt.get();
            // A latest record still in BEGIN status means the screening is running; its planned
            // end is start time plus duration in seconds, e.g. a start of 10:00:00 with duration
            // 300 gives 10:05:00.
            if (aamDevScreeningHistory.getStatus() == NetspkEAamHistoryStatus.BEGIN.getCode()) {
                data.setMulticastCheckerRunning(true);
                data.setPlannedEndTime(aamDevScreeningHistory.getTime()
                        .plusSeconds(aamDevScreeningHistory.getDuration().intValue()));

            } else {
                // Any other status counts as finished, and the record's own time is reported as
                // the end time.
                data.setMulticastCheckerRunning(false);
                data.setEndTime(aamDevScreeningHistory.getTime());
            }
            // The result status is set whether or not the run is still going.
            data.setMulticastCheckerResultStatus(AamResultStatusUtil.getResultStatus(
                    aamDevScreeningHistory.getResult_type(),
                    aamDevScreeningHistory.getResult_id()));
        } else {
            // With no screening history, only the running flag is set, and times and result stay
            // unset.
            data.setMulticastCheckerRunning(false);
        }

        // A local int cannot be changed inside a lambda, so the counter is held in an
        // AtomicInteger.
        AtomicInteger minorErrorCount = new AtomicInteger();
        // Page 0 with size Integer.MAX_VALUE asks for every device in one page; the remaining
        // arguments are passed as null and false.
        deviceService.getDevices(PageRequest.of(0, Integer.MAX_VALUE), null, null, false, null).stream()
                .filter(deviceJson -> !OFFLINE_AND_MAJOR_ERROR_STATUSES.contains(deviceJson.getStatus()))
                .forEach(deviceJson -> {
                    // A device adds one at most, even if both conditions hold: it is audio-capable
                    // with any sink gain below the threshold (sinks with null gain are ignored),
                    // or its multicast success is explicitly false (null does not count).
                    if ((deviceJson.getCapabilities().contains(DeviceCapability.AUDIO)
                            && deviceJson.getSinks().stream()
                                .anyMatch(sink -> sink.getOutputGainDB() != null
                                                && sink.getOutputGainDB() < LOW_OUTPUT_GAIN))
                        || Boolean.FALSE.equals(deviceJson.getMulticastSuccess())) {
                        minorErrorCount.getAndIncrement();
                    }
                });
        data.getDevicesData().setMinorErrorCount(minorErrorCount.get());

        return data;
    }

    /**
     * True when any node has an address assignment whose id equals the id of an address reported
     * as not valid; equals compares the boxed ids by value.
     */
    private boolean isInvalidNetworkSelected() {
        List<NodeInfoJson> networkNodes = globalSettingsIFService.getNodes();
        List<NetInterfaceAddrJson> networkAddrs = globalSettingsIFService.getNetInterfaceAddrs(null);
        List<NetInterfaceAddrJson> invalidNetworks = networkAddrs.stream()
                .filter(netInterfaceAddrJson -> !netInterfaceAddrJson.isValid())
                .toList();
        // check if any of the invalid network is selected in the node
        return invalidNetworks.stream()
                .anyMatch(invalidNetwork -> networkNodes.stream()
                        .anyMatch(node -> node.getNetInterfaceAddrList().stream()
                                .anyMatch(addrAssign -> addrAssign.getNetInterfaceAddrId().equals(invalidNetwork.getNetInterfaceAddrId()))
                        )
                );
    }

    /**
     * Everything except FALSE maps to true, including a null argument.
     */
    private boolean getBooleanValue(NetspkEAamDefaultBool defaultBool) {
        return defaultBool != NetspkEAamDefaultBool.FALSE;
    }
}
