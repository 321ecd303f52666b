/*
 * Serves sources for reading, either one by id or as a filtered page. getSources narrows the DAO's
 * non-temporary sources in memory and pages the result. toJson then builds each entry, calling
 * contentZones, voip and device for the parts that depend on the source type, so every page entry
 * costs several more queries. Everything runs in a read-only transaction, so the lookups see one
 * state.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.api.json.SourceJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.SourceZonePriorityJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamDisDevDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamTextSourceDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.SinkDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctUserDao;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceSubtype;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Builds SourceJson from aam_dev_source: the common fields, the content zones (the zones whose prop
 * holds the source), the VoIP block of paging sources (number of their CCT user, the speaker-mic
 * source of two-way paging) and the device of INPUT and PAGING_2WAY sources.
 */
@Service
@RequiredArgsConstructor
@Transactional(readOnly = true)
public class SourceServiceImpl implements SourceService {

    /**
     * Sources of both paging types get the VoIP block in toJson.
     */
    private static final List<NetspkEAamSourceType> PAGING_TYPES = List.of(NetspkEAamSourceType.PAGING, NetspkEAamSourceType.PAGING_2WAY);

    private final AamDevSourceDao aamDevSourceDao;
    private final AamPropSourceDao aamPropSourceDao;
    private final AamPropDao aamPropDao;
    private final AamZoneDao aamZoneDao;
    private final AamDevDao aamDevDao;
    private final AamDisDevDao aamDisDevDao;
    private final AamTextSourceDao aamTextSourceDao;
    private final CctUserDao cctUserDao;
    private final SinkDao sinkDao;

    @Override
    public SourceJson getSource(Integer id) {
        return toJson(aamDevSourceDao.getAamDevSource(id));
    }

    @Override
    public Page<SourceJson> getSources(Pageable pageable, String nameQuery, List<NetspkEAamSourceType> sourceTypes,
                                       NetspkEAamSourceCategory category, Integer devId, Integer zoneId,
                                       List<NetspkEAamSourceSubtype> subtypes, Boolean enabled, boolean onlyShared) {
        // Null means no zone filter. A zone holding no sources gives an empty set, so the page is
        // empty rather than unfiltered.
        Set<Integer> inZone = zoneId == null ? null : aamPropSourceDao.findByZone(zoneId).stream()
                .map(AamPropSource::getSourceid)
                .collect(Collectors.toSet());
        // The DAO applies the type, category, name and device filters; subtype, enabled and shared
        // are checked here. A null or empty subtype list keeps every subtype, a null enabled keeps
        // both states, and a source with a null share is dropped when onlyShared is set.
        List<AamDevSource> sources = aamDevSourceDao.getPureSources(sourceTypes, category, nameQuery, devId).stream()
                .filter(source -> inZone == null || inZone.contains(source.getId()))
                .filter(source -> subtypes == null || subtypes.isEmpty() || subtypes.contains(source.getSubTypeEnum()))
                .filter(source -> enabled == null || enabled.equals(isEnabled(source)))
                .filter(source -> !onlyShared || Boolean.TRUE.equals(source.getShare()))
                .toList();

        // Paging happens after filtering, on the list in memory. For example, 45 matches with
        // offset 40 and page size 20 give from 40 and to 45, while offset 60 clamps from to 45 and
        // yields an empty page. Unpaged requests return all matches.
        int from = (int) Math.min(pageable.isPaged() ? pageable.getOffset() : 0, sources.size());
        int to = pageable.isPaged() ? (int) Math.min((long) from + pageable.getPageSize(), sources.size()) : sources.size();
        List<SourceJson> content = sources.subList(from, to).stream().map(this::toJson).toList();
        // The total is the filtered count, not the DAO's count, so page numbers match what the
        // filters keep.
        return new PageImpl<>(content, pageable, sources.size());
    }

    private SourceJson toJson(AamDevSource source) {
        SourceJson json = new SourceJson();
        json.setId(source.getId());
        json.setName(source.getName());
        // Integer division truncates toward zero: a stored volume of 2500 gives a gain offset of
        // 2, and -1500 gives -1.
        json.setGainOffset(source.getVolume() == null ? null : source.getVolume() / 1000);
        json.setEnabled(isEnabled(source));
        json.setSourceType(source.getTypeEnum());
        json.setSourceSubtype(source.getSubTypeEnum());
        if (source.getAamCategory() != null) {
            json.setCategory(source.getAamCategory().getTypeEnum());
        }
        json.setVisualProfileEnabled(source.getTextEnabledEnum());
        json.setVisualProfileId(source.getTextprofileid());
        if (source.getTextsourceid() != null) {
            json.setCustomText(aamTextSourceDao.getAamTextSource(source.getTextsourceid()).getSentence());
        }
        // Always set, possibly to an empty list, and never left absent.
        json.setContentZones(JsonNullable.of(contentZones(source.getId())));

        NetspkEAamSourceType type = source.getTypeEnum();
        if (PAGING_TYPES.contains(type)) {
            json.setVoip(voip(source));
        }
        if (type == NetspkEAamSourceType.INPUT) {
            // INPUT sources report their own device and how many two-way paging sources use them
            // as monitor. For example, two pagers whose monitorid equals this id give 2 and set
            // usedAsIntercom to true.
            json.setDevice(device(source.getDevid()));
            // Every two-way paging source is loaded for each INPUT source converted, so a page of
            // inputs repeats this query once per entry.
            long users = aamDevSourceDao.getPureSources(List.of(NetspkEAamSourceType.PAGING_2WAY), null, null, null).stream()
                    .filter(pager -> source.getId().equals(pager.getMonitorid()))
                    .count();
            json.setNumberUsedAsIntercom(users);
            json.setUsedAsIntercom(users > 0);
        } else if (type == NetspkEAamSourceType.PAGING_2WAY && source.getMonitorid() != null) {
            // A two-way paging source shows the device of its monitor source, not its own devid;
            // without a monitor, no device is set.
            json.setDevice(device(aamDevSourceDao.getAamDevSource(source.getMonitorid()).getDevid()));
        }
        return json;
    }

    private static boolean isEnabled(AamDevSource source) {
        // A null enable flag counts as enabled, both here and in the enabled filter of getSources.
        return source.getEnable() == null || source.getEnable();
    }

    /**
     * The zones holding the source, audio-session zones left out; each with the group of the
     * source's priority there.
     */
    private List<SourceZonePriorityJson> contentZones(Integer sourceId) {
        List<SourceZonePriorityJson> zones = new ArrayList<>();
        // Props that are not zones, zones no longer found and web audio session zones are skipped,
        // so the list can be shorter than the source's prop links.
        for (AamPropSource propSource : aamPropSourceDao.findByDevSource(sourceId)) {
            AamProp prop = aamPropDao.loadPropById(propSource.getPropid());
            if (prop.getNetspkEAamPropType() != NetspkEAamPropType.ZONE) {
                continue;
            }
            Optional<AamZone> zone = aamZoneDao.getAamZoneOpt(prop.getObjectid());
            if (zone.isEmpty() || zone.get().getTypeEnum() == NetspkEAamZoneType.WEB_AUDIO_SESSION) {
                continue;
            }
            SourceZonePriorityJson json = new SourceZonePriorityJson();
            json.setZoneId(zone.get().getId());
            json.setZoneName(zone.get().getName());
            // Without a stored priority, the entry has no priority group.
            if (propSource.getPriority() != null) {
                json.setPriorityGroup(SourcePriorityGroup.priorityGroup(propSource.getPriority()));
            }
            zones.add(json);
        }
        return zones;
    }

    /**
     * A paging source's propid is its CCT user, whose internal number is the extension.
     */
    private VoipJson voip(AamDevSource source) {
        VoipJson voip = new VoipJson();
        voip.setSourceName(source.getName());
        String number = null;
        // Without a propid, or with no CCT user under it, the phone number is sent as an explicit
        // null.
        if (source.getPropid() != null) {
            try {
                number = cctUserDao.loadById(source.getPropid()).getInternalnumber();
            } catch (NoRecordException e) {
                // no CCT user (yet): no number
            }
        }
        voip.setPhoneNumber(JsonNullable.of(number));
        if (source.getMonitorid() != null) {
            // The monitor source id is passed as text.
            voip.setSpeakerMicSrcId(source.getMonitorid().toString());
        }
        return voip;
    }

    private DeviceJson device(Integer devId) {
        if (devId == null) {
            return null;
        }
        // The device id leads to the device row, whose string id fetches the discovered device
        // record that DeviceServiceImpl converts. convertVolumeToGain then adjusts the JSON using
        // sink data.
        DeviceJson deviceJson = DeviceServiceImpl.CONV_DEV_TO_JSON.apply(aamDisDevDao.getDevice(aamDevDao.getDevice(devId).getStringid()));
        DeviceServiceImpl.convertVolumeToGain(deviceJson, sinkDao);
        return deviceJson;
    }
}
