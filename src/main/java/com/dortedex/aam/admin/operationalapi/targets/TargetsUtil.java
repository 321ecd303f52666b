/*
 * Builds operational-API Targets views from device sinks, devices and zones, reading extra state
 * through DAOs that callers pass in. dev2Target first calls sink2Target for the sink-level fields
 * and then overlays the device's name, status, enabled flag, input sources and issues. sink2Target
 * also works out the lowest priority group a new API session could use on that sink, by comparing
 * each group's priority plus the API category priority with what the sink is playing. zone2Target
 * lists bound child zones and zone sinks as prefixed ids. Every method is static, and no state is
 * kept between calls.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamStream;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.enums.DeviceCapability;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionsService;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamStreamDao;
import com.dortedex.aam.admin.orm.dao.SinkDao;
import com.dortedex.aam.admin.orm.dao.SinkStatDao;
import com.dortedex.aam.admin.orm.dao.SinkStatDaoImpl;
import com.dortedex.aam.admin.util.DeviceUtil;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDevScreeningStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSinkType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStreamType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class TargetsUtil {

    /**
     * The sink must be non-null, because sink2Target reads its type and id. A null device returns
     * just the sink-derived target, which also keeps calculateDeviceIssues from dereferencing a
     * null device.
     */
    public static Targets dev2Target(Targets target, AamDev device, AamDevSink sink, AamStreamDao aamStreamDao, SinkStatDao sinkStatDao,
                                     AamPropSourceDao aamPropSourceDao, SinkDao sinkDao, AamDevSourceDao aamDevSourceDao,
                                     AamCategoryDao aamCategoryDao) {
        // sink2Target sets the id and the priority and resets sources to an empty list, so the
        // device fields set below override or refill what it produced.
        target = sink2Target(target, sink, device, aamStreamDao, sinkStatDao, aamPropSourceDao, aamDevSourceDao, aamCategoryDao);
        if (device == null) {
            return target;
        }
        if (device.getName() != null) {
            target.setNiceName(device.getName());
        }

        // For RTP sinks, sink2Target already took the status from the stream and the enabled flag
        // from the sink or device, so only other sink types take them from the device here.
        if (sink.getType() != NetspkEAamSinkType.RTP.getCode()) {
            target.setStatus(status2String(extractStatus(device)));
            target.setEnabled(device.getEnable());
        }
        if (device.getDevSources() != null) {
            // Only sources of type INPUT are exposed. Other source types are dropped.
            target.setSources(device.getDevSources().stream().filter(source -> source.getTypeEnum() == NetspkEAamSourceType.INPUT)
                    .map(TargetsUtil::devSrc2Target).toList());
        }

        target.setIssues(calculateDeviceIssues(device, sink, sinkDao));

        return target;
    }

    /**
     * Works without a device, for example for a sink alone. The nice name is the sink name, or an
     * empty string when the sink has none.
     */
    public static Targets sink2Target(Targets target, AamDevSink sink, AamDev device, AamStreamDao aamStreamDao, SinkStatDao sinkStatDao,
                                      AamPropSourceDao aamPropSourceDao, AamDevSourceDao aamDevSourceDao, AamCategoryDao aamCategoryDao) {
        String nicename = "";
        if (sink.getName() != null) {
            if (nicename.length() > 0) {
                nicename += " - ";
            }
            nicename += sink.getName();
        }
        if (target == null) {
            target = new Targets();

        }

        // The id is built from the sink id under the device prefix, so one device with several
        // sinks yields one target per sink.
        target.setId(TargetType.DEVICE.getPrefix() + sink.getId());
        target.setNiceName(nicename);

        // RTP sinks become output streams whose status comes from the matching RTP stream row.
        // STREAMING maps to "playing", any other non-null status maps to "online", and no stream
        // or a null status clears the status.
        if (sink.getType() != null && sink.getType() == NetspkEAamSinkType.RTP.getCode()) {
            target.setType("outputStream");
            Optional<AamStream> streamOpt = aamStreamDao.getByStreamidAndStreamtype(sink.getId(), NetspkEAamStreamType.RTP.getCode());
            if (streamOpt.isPresent() && streamOpt.get().getStatus() != null) {
                if (NetspkEAamSourceStatus.STREAMING.getCode() == streamOpt.get().getStatus()) {
                    target.setStatus("playing");
                } else {
                    target.setStatus("online");
                }
            } else {
                target.setStatus(null);
            }

            // A non-null enable on the sink's property wins, with any non-zero value meaning
            // enabled. Otherwise the device's flag is used, and with neither the target's existing
            // value stays.
            if (sink.getAamProp() != null && sink.getAamProp().getEnable() != null) {
                target.setEnabled(sink.getAamProp().getEnable().intValue() != 0);
            } else if (device != null) {
                target.setEnabled(device.getEnable());
            }
        } else {
            // Status and enabled are left for dev2Target to fill for non-RTP sinks.
            target.setType("device");
        }

        target.setSources(new ArrayList<>());
        target.setLowestPriorityAvailable(calculateLowestAvailablePriority(sinkStatDao, sink.getId(), aamPropSourceDao,
                AudioSessionsService.apiDefaultCategory, aamDevSourceDao, aamCategoryDao));

        return target;
    }

    /**
     * Returns the first of LOW, MEDIUM or HIGH whose group priority plus API category priority is
     * greater than the playing priority plus the playing source's category priority. Example:
     * playing 30 plus category 5 gives 35, LOW 20 plus 10 gives 30, which is not greater, and
     * MEDIUM 40 plus 10 gives 50, which is greater, so the result is MEDIUM. NONE means no group
     * exceeds it.
     */
    private static AvailablePriority calculateLowestAvailablePriority(SinkStatDao sinkStatDao, Integer id, AamPropSourceDao aamPropSourceDao,
                                                                      NetspkEAamSourceCategory apiCategory, AamDevSourceDao aamDevSourceDao,
                                                                      AamCategoryDao aamCategoryDao) {
        List<SinkStatDaoImpl.OpApiStats> opApiStats = sinkStatDao.getOpApiStats(List.of(id));

        if (opApiStats != null && opApiStats.size() == 1) {

            if (opApiStats.getFirst().getPriority() != null) {
                // calculate priorities from aam_dev_source (source id) and aam_category (source type/category) tables
                int playingPriority = opApiStats.getFirst().getPriority();
                playingPriority = addSourceCategoryPriority(playingPriority, opApiStats.getFirst().getSourceId(), aamDevSourceDao);

                // return the lowest priority group whose priority exceeds the sink's playing priority
                int lowPriority = calculateNewPriority(SourcePriorityGroup.LOW, aamPropSourceDao);
                lowPriority = addCategoryPriority(lowPriority, apiCategory, aamCategoryDao);
                if (lowPriority > playingPriority) {
                    return AvailablePriority.LOW;
                }

                int mediumPriority = calculateNewPriority(SourcePriorityGroup.MEDIUM, aamPropSourceDao);
                mediumPriority = addCategoryPriority(mediumPriority, apiCategory, aamCategoryDao);
                if (mediumPriority > playingPriority) {
                    return AvailablePriority.MEDIUM;
                }

                int highPriority = calculateNewPriority(SourcePriorityGroup.HIGH, aamPropSourceDao);
                highPriority = addCategoryPriority(highPriority, apiCategory, aamCategoryDao);
                if (highPriority > playingPriority) {
                    return AvailablePriority.HIGH;
                }
                return AvailablePriority.NONE;
            } else if (opApiStats.size() > 1) {
                throw new RuntimeException("found more than one aam_sink_stats for sink id=" + id);
            }
        }
        // No stats, more than one stats row, or a null playing priority all fall back to LOW,
        // which treats the sink as free.
        return AvailablePriority.LOW;
    }

    /**
     * Adds the priority of the API category's row in aam_category to any group's base value, so
     * both sides of the comparison include a category term.
     */
    private static int addCategoryPriority(int lowPriority, NetspkEAamSourceCategory apiCategory, AamCategoryDao aamCategoryDao) {
        return lowPriority + aamCategoryDao.getByType(apiCategory.getCode()).getPriority();
    }

    /**
     * The stats row's source id must resolve to a device source with a category. Its category
     * priority is added to the raw playing priority.
     */
    private static int addSourceCategoryPriority(int playingPriority, Integer sourceId, AamDevSourceDao aamDevSourceDao) {
        AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(sourceId);
        return playingPriority + aamDevSource.getAamCategory().getPriority();
    }

    /**
     * Takes the lowest priority stored for the group under the default API category. When
     * SourcePriorityGroup.prevPriority gives a value for it, that value replaces the stored one.
     */
    private static int calculateNewPriority(SourcePriorityGroup sourcePriorityGroup, AamPropSourceDao aamPropSourceDao) {
        SourcePriorityGroup priorityGroup = SourcePriorityGroup.getById(sourcePriorityGroup.getId());
        Integer priority =
                aamPropSourceDao.findLowestPriorityByCategoryAndPriorityGroup(AudioSessionsService.apiDefaultCategory,
                        priorityGroup);

        Integer newPriority = SourcePriorityGroup.prevPriority(priorityGroup, priority).orElse(null);
        if (newPriority != null) {
            priority = newPriority;
        }
        return priority;
    }

    /**
     * The source id gets the device-source prefix so that it cannot clash with sink or zone ids.
     */
    private static TargetSource devSrc2Target(AamDevSource source) {
        TargetSource ts = new TargetSource();
        ts.setId(TargetType.DEVICE_SOURCE.getPrefix() + source.getId());
        ts.setName(source.getName());
        ts.setEnabled(source.getEnable());

        return ts;
    }


    /**
     * A SYNCHRONIZED device is upgraded to STREAMING as soon as any of its sinks has stats with a
     * source id. Every other status is returned unchanged.
     */
    private static NetspkEAamStatus extractStatus(AamDev aamDev) {
        NetspkEAamStatus result = aamDev.getStatusEnum();
        if (aamDev.getDevSinks() != null) {
            List<AamDevSink> devSinks = aamDev.getDevSinks();
            for (AamDevSink aamDevSink : devSinks) {
                // a synchronized device with any sink playing a source is reported as streaming
                if (result == NetspkEAamStatus.SYNCHRONIZED
                        && aamDevSink.getAamDevSinkStat() != null
                        && aamDevSink.getAamDevSinkStat().getSourceid() != null) {
                    result = NetspkEAamStatus.STREAMING;
                }

            }
        }
        return result;
    }

    /**
     * Statuses without a mapping, such as the unsupported ones, become "error: " followed by the
     * enum name. A null status stays null.
     */
    private static String status2String(NetspkEAamStatus status) {
        String s;
        if (status == null) {
            return null;
        }
        switch (status) {
            case UNMANAGED -> s = "unmanaged";
            case SYNCHRONIZED -> s = "online";
            case OFFLINE -> s = "offline";
            case STREAMING -> s = "playing";
            default -> s = "error: " + status;
        }

        return s;
    }

    /**
     * Reuses the given target or creates one. Every zone becomes either a physical zone or a
     * destination.
     */
    public static Targets zone2Target(Targets target, AamZone zone) {
        if (target == null) {
            target = new Targets();
        }

        target.setId(TargetType.ZONE.getPrefix() + zone.getId());
        // A physical zone without a name is shown as "All zones".
        if (zone.getTypeEnum() == NetspkEAamZoneType.PHYSICAL && zone.getName() == null) {
            target.setNiceName("All zones");
        } else {
            target.setNiceName(zone.getName());
        }

        target.setType(zone.getTypeEnum() == NetspkEAamZoneType.PHYSICAL ? "physicalZone" : "destination");

        // The flag is only ever set to true here. A zero or missing enable leaves the target's
        // existing value.
        if (zone.getAamProp() != null && zone.getAamProp().getEnable() != null) {
            if (zone.getAamProp().getEnable().intValue() != 0) {
                target.setEnabled(true);
            }
        }

        // Children list bound child zones first and then the zone's sinks, each as a prefixed id
        // matching the ids that sink2Target assigns. The list is empty when the zone has neither.
        List<String> children = new ArrayList<>();
        target.setChildren(children);
        if (zone.getZoneBinds() != null && !zone.getZoneBinds().isEmpty()) {
            List<String> list = zone.getZoneBinds().stream().map(zbind -> TargetType.ZONE.getPrefix() + zbind.getChildid()).toList();
            children.addAll(list);
        }

        if (zone.getZoneSinks() != null) {
            List<String> list = zone.getZoneSinks().stream().map(zoneSink -> TargetType.DEVICE.getPrefix() + zoneSink.getSinkid()).toList();
            children.addAll(list);
        }

        return target;
    }

    /**
     * The device must be non-null. Screening and gain problems go to minor, and unsupported
     * firmware, device type or transport statuses go to major. Both lists are always set, even
     * when empty.
     */
    private static TargetsIssues calculateDeviceIssues(AamDev device, AamDevSink devSink, SinkDao sinkDao) {
        TargetsIssues issues = new TargetsIssues();
        List<IssueType> minor = new ArrayList<>();
        List<IssueType> major = new ArrayList<>();

        // multicast error must be of type minor
        if (device.getAamDevScreeningStat() != null
                && NetspkEAamDevScreeningStatus.OK.getCode() != device.getAamDevScreeningStat().getStatus()
                && Boolean.TRUE.equals(device.getAamDevScreeningStat().getMcast())) {
            minor.add(IssueType.MULTICAST_ERROR);
        }

        // output gain too low must be of type minor,
        // but only for devices with the audio capability
        EnumConverterBase<DevEType> enumConverterBase = new EnumConverterBase<>(DevEType.class);
        boolean isContainsCapability = DeviceUtil.getCapabilities(
                enumConverterBase.convertToEntityAttribute(device.getType())).contains(DeviceCapability.AUDIO);
        // Example: a sink whose volume converts to a gain of -60 on an audio-capable device adds
        // OUTPUT_GAIN_LOW, while exactly -50 does not.
        if ((devSink != null) && (sinkDao.volumeToGain(devSink.getVolume()) < -50) && isContainsCapability) {
            minor.add(IssueType.OUTPUT_GAIN_LOW);
        }

        // all errors with device must be of type major
        if (device.getStatusEnum() != null) {
            // Any other status, including OFFLINE, adds no major issue.
            switch (device.getStatusEnum()) {
                case UNSUPPORTED_HOST_FW -> major.add(IssueType.UNSUPPORTED_HOST_FW);

                case UNSUPPORTED_DEV_TYPE -> major.add(IssueType.UNSUPPORTED_DEV_TYPE);

                case UNSUPPORTED_TRANSPORT -> major.add(IssueType.UNSUPPORTED_TRANSPORT);
                default -> {
                }
            }
        }

        issues.setMajor(major);
        issues.setMinor(minor);
        return issues;
    }
}
