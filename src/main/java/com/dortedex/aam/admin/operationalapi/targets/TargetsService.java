/*
 * Maps sites, zones and device sinks to Operational API target objects and switches them on or
 * off. Every id-based call first goes through findTarget, which parses the prefix and number and
 * checks that the row exists; getOneTargets and patchOneTargets then dispatch on the resolved
 * type. getTargets and findTarget share isTargetSink, so the list and the single lookups accept
 * the same sinks. Zones are listed by TARGET_ZONE_TYPES and checked against the same list by
 * requireTargetZone. The class runs read-only transactions, and only patchOneTargets opens a
 * writable one.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamStreamDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.SinkDao;
import com.dortedex.aam.admin.orm.dao.SinkStatDao;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSinkType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Operational API targets: sites ("sit_"), physical zones and destinations ("zon_", zones of type
 * PHYSICAL and CONTENT) and device sinks ("dev_"). HW_ENDPOINT sinks and the local sinks of the
 * default (leader) device are no targets. Enabling writes aam_prop.enable of the site or zone, the
 * DEV_SINK prop of an RTP output stream, or aam_dev.enable of a device.
 */
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class TargetsService {

    /**
     * Used both to list zones and to reject zone ids of other types, so a zone missing from
     * getTargets also answers 404 by id.
     */
    private static final List<NetspkEAamZoneType> TARGET_ZONE_TYPES = List.of(NetspkEAamZoneType.PHYSICAL, NetspkEAamZoneType.CONTENT);

    private final AamSiteDao aamSiteDao;
    private final AamZoneDao aamZoneDao;
    private final AamPropDao aamPropDao;
    private final AamDevDao aamDevDao;
    private final AamDevSinkDao aamDevSinkDao;
    private final AamStreamDao aamStreamDao;
    private final SinkStatDao sinkStatDao;
    private final AamPropSourceDao aamPropSourceDao;
    private final SinkDao sinkDao;
    private final AamDevSourceDao aamDevSourceDao;
    private final AamCategoryDao aamCategoryDao;

    /**
     * The result holds sites first, then PHYSICAL and CONTENT zones, then the target sinks of each
     * device in the order the DAO returns them.
     */
    public List<Targets> getTargets() {
        List<Targets> result = new ArrayList<>();
        aamSiteDao.getAamSites().forEach(site -> result.add(site2Target(new Targets(), site)));
        aamZoneDao.getZones(TARGET_ZONE_TYPES).forEach(zone -> result.add(TargetsUtil.zone2Target(new Targets(), zone)));
        // Read once for the whole loop. When it is null, every sink except HW_ENDPOINT is a
        // target.
        Integer defaultDevId = aamDevSinkDao.getDefaultDevId();
        for (AamDev device : aamDevDao.getDevicesWithScreenStatAndSinksAndSources()) {
            for (AamDevSink sink : device.getDevSinks()) {
                if (isTargetSink(sink, defaultDevId)) {
                    result.add(dev2Target(device, sink));
                }
            }
        }
        return result;
    }

    public Targets getOneTargets(String targetId) {
        Target target = findTarget(targetId);
        return switch (target.getType()) {
            case SITE -> site2Target(new Targets(), aamSiteDao.getAamSiteWithProp((int) target.getTableId()));
            // findTarget resolves zones of every type, so the zone type is checked here before the
            // zone is shown.
            case ZONE -> {
                requireTargetZone(target, targetId);
                yield TargetsUtil.zone2Target(new Targets(), target.getZone());
            }
            case DEVICE -> {
                // The sink is loaded by id, then its device with all sinks. The device's own copy
                // of the same sink is preferred, so the view is built from the same kind of object
                // as in getTargets. The plain sink is used if no copy matches.
                AamDevSink sink = aamDevSinkDao.getAamDevSink((int) target.getTableId());
                AamDev device = aamDevDao.getDeviceWithScreenStatAndSinksAndSources(sink.getDevid());
                AamDevSink loaded = device.getDevSinks().stream()
                        .filter(s -> s.getId().equals(sink.getId()))
                        .findFirst()
                        .orElse(sink);
                yield dev2Target(device, loaded);
            }
            // DEVICE_SOURCE ids are already rejected by findTarget; this branch keeps the switch
            // exhaustive.
            default -> throw notFound(targetId);
        };
    }

    /**
     * Overrides the class-level read-only setting, so the prop or device write happens in a
     * writable transaction.
     */
    @Transactional
    public void patchOneTargets(String targetId, TargetsModify modify) {
        Target target = findTarget(targetId);
        // tableId came from Integer.parseInt, so it always fits an int.
        int id = (int) target.getTableId();
        switch (target.getType()) {
            case SITE -> {
                // The site prop is loaded directly rather than through propOf, so no new prop is
                // built for a site. The site DAO cache is invalidated after the save.
                saveEnable(aamPropDao.loadByObjectIdAndObjectType(id, NetspkEAamPropType.SITE.getCode()), modify.isEnabled());
                aamSiteDao.invalidateCache();
            }
            case ZONE -> {
                requireTargetZone(target, targetId);
                saveEnable(propOf(id, NetspkEAamPropType.ZONE), modify.isEnabled());
            }
            case DEVICE -> {
                AamDevSink sink = aamDevSinkDao.getAamDevSink(id);
                // RTP sinks are switched one by one through their DEV_SINK prop, keyed by the sink
                // id. Any other sink switches its whole device. For example, patching dev_15 on a
                // device with two local sinks changes aam_dev.enable, which both sinks share.
                if (sink.getType() != null && sink.getType() == NetspkEAamSinkType.RTP.getCode()) {
                    // an output stream is switched through its sink prop, as sink2Target reads it
                    saveEnable(propOf(id, NetspkEAamPropType.DEV_SINK), modify.isEnabled());
                } else {
                    AamDev device = aamDevDao.getDevice(sink.getDevid());
                    device.setEnable(modify.isEnabled());
                    aamDevDao.updateDeviceWithSinks(device, null);
                }
            }
            default -> throw notFound(targetId);
        }
    }

    /**
     * Resolves a target id. Zones of every type are resolved (callers check the type); device ids
     * only for sinks that are targets. Anything else answers 404.
     */
    public Target findTarget(String targetId) {
        TargetType type = null;
        long tableId;
        try {
            // A null id never matches, so type stays null and the call answers 404.
            for (TargetType candidate : TargetType.values()) {
                if (targetId != null && targetId.startsWith(candidate.getPrefix())) {
                    type = candidate;
                }
            }
            if (type == null) {
                // This AxisErrorException is not a NumberFormatException, so it passes through the
                // catch below unchanged.
                throw notFound(targetId);
            }
            // "zon_12" gives 12. "zon_" leaves an empty string, and "zon_x1" or a number beyond
            // int range such as "zon_99999999999" throws NumberFormatException; all of these
            // become 404.
            tableId = Integer.parseInt(targetId.substring(type.getPrefix().length()));
        } catch (NumberFormatException e) {
            throw notFound(targetId);
        }

        int id = (int) tableId;
        switch (type) {
            case ZONE -> {
                // The zone is kept in the Target, so callers can check its type without loading it
                // again.
                AamZone zone = aamZoneDao.getAamZoneOpt(id).orElseThrow(() -> notFound(targetId));
                return new Target(type, tableId, zone);
            }
            case DEVICE -> {
                AamDevSink sink = aamDevSinkDao.getByIdOptional(id).orElseThrow(() -> notFound(targetId));
                // Same rule as getTargets: a HW_ENDPOINT sink, or a non-RTP sink of the default
                // device, answers 404 even though the row exists.
                if (!isTargetSink(sink, aamDevSinkDao.getDefaultDevId())) {
                    throw notFound(targetId);
                }
                return new Target(type, tableId, null);
            }
            case SITE -> {
                try {
                    // Only existence is checked here and the loaded site is discarded;
                    // getOneTargets loads it again with its prop.
                    aamSiteDao.getAamSite(id);
                } catch (NoRecordException e) {
                    throw notFound(targetId);
                }
                return new Target(type, tableId, null);
            }
            // Reached for DEVICE_SOURCE, so "dsc_" ids always answer 404 here.
            default -> throw notFound(targetId);
        }
    }

    /**
     * The site with its prop (enabled when prop enable is non-zero); its child is the root zone.
     */
    public Targets site2Target(Targets target, AamSite site) {
        target.setId(TargetType.SITE.getPrefix() + site.getId());
        target.setType("site");
        target.setNiceName(site.getName());
        // Enabled only when a prop exists with a non-null, non-zero enable; a site with no prop
        // shows as disabled.
        target.setEnabled(site.getAamProp() != null && site.getAamProp().getEnable() != null
                && site.getAamProp().getEnable() != 0);
        List<String> children = new ArrayList<>();
        AamZone root = aamZoneDao.getRootZone();
        // The single root zone is listed as this site's child when it has no site id or belongs to
        // this site. With a null root siteid, every site lists it.
        if (root.getSiteid() == null || root.getSiteid().equals(site.getId())) {
            children.add(TargetType.ZONE.getPrefix() + root.getId());
        }
        target.setChildren(children);
        return target;
    }

    private Targets dev2Target(AamDev device, AamDevSink sink) {
        Targets target = TargetsUtil.dev2Target(new Targets(), device, sink, aamStreamDao, sinkStatDao, aamPropSourceDao,
                sinkDao, aamDevSourceDao, aamCategoryDao);
        // Children are replaced with an empty list, so a device target never shows children,
        // whatever TargetsUtil set.
        target.setChildren(new ArrayList<>());
        return target;
    }

    private static boolean isTargetSink(AamDevSink sink, Integer defaultDevId) {
        // HW_ENDPOINT sinks are never targets. RTP sinks always are. Other sinks are targets only
        // when they are off the default device. For example, with defaultDevId 3, a local sink on
        // device 3 is excluded and the same sink on device 4 is included.
        if (sink.getType() != null && sink.getType() == NetspkEAamSinkType.HW_ENDPOINT.getCode()) {
            return false;
        }
        boolean rtp = sink.getType() != null && sink.getType() == NetspkEAamSinkType.RTP.getCode();
        return rtp || defaultDevId == null || !defaultDevId.equals(sink.getDevid());
    }

    private static void requireTargetZone(Target target, String targetId) {
        // Expects target.getZone() to be non-null, which findTarget guarantees for ZONE targets.
        if (!TARGET_ZONE_TYPES.contains(target.getZone().getTypeEnum())) {
            throw notFound(targetId);
        }
    }

    private AamProp propOf(int objectId, NetspkEAamPropType type) {
        Optional<AamProp> prop = aamPropDao.findByObjectIdAndObjectType(objectId, type.getCode());
        // When no prop exists, a new one is built with only the object id and type set. It is
        // stored only when saveEnable saves it.
        return prop.orElseGet(() -> {
            AamProp created = new AamProp();
            created.setObjectid(objectId);
            created.setObjecttypeEnum(type);
            return created;
        });
    }

    private void saveEnable(AamProp prop, boolean enabled) {
        // Written as the TRUE or FALSE enum; site2Target reads any non-zero enable as enabled.
        prop.setEnableEnum(enabled ? NetspkEAamDefaultBool.TRUE : NetspkEAamDefaultBool.FALSE);
        aamPropDao.saveAamProp(prop);
    }

    /**
     * Returns the exception rather than throwing it, so it serves both in throw statements and as
     * an orElseThrow supplier.
     */
    private static AxisErrorException notFound(String targetId) {
        return new AxisErrorException(new AxisErrorResponse("Target [" + targetId + "] not found.", HttpStatus.NOT_FOUND.value()));
    }
}
