/*
 * Converts a raw zone-source row from AamPropSourceDao, plus its already built SourceJson, into a
 * ZoneSourceGlobJson. Besides copying fields, it derives the zone type and turns the scheduler and
 * control counts into flags. It also maps the numeric priority to a display priority group whose
 * rules depend on the source's category and type.
 */
package com.dortedex.aam.admin.mapper;

import com.dortedex.aam.admin.api.json.SourceJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.ZoneSourceGlobJson;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.netspeaker.common.gen.enums.converter.NetspkEAamZoneTypeConverter;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ZoneSourceGlobMapper {

    public ZoneSourceGlobJson asJson(final AamPropSourceDao.ZoneSourceGlobRaw zoneSourceRaw, final SourceJson sourceJson) {
        return ZoneSourceGlobJson.builder()
                .id(zoneSourceRaw.getId())
                .sourceId(zoneSourceRaw.getSourceId())
                .sourceName(zoneSourceRaw.getSourceName())
                .contentZoneId(zoneSourceRaw.getZoneId())
                .zoneType(
                        zoneSourceRaw.getZoneId() == 0 && "Paging interface - Call".equals(zoneSourceRaw.getSourceName())
                                ? NetspkEAamZoneType.WEB_AUDIO_SESSION
                                : new NetspkEAamZoneTypeConverter().convertToEntityAttribute(zoneSourceRaw.getZoneType()))
                .zoneName(zoneSourceRaw.getZoneName())
                .priorityGroup(prepareSourcePriorityGroup(zoneSourceRaw.getPriority(), sourceJson))
                .precedingId(zoneSourceRaw.getPrecedingId())
                .hasScheduler(zoneSourceRaw.getSchedsCount() > 0L)
                .hasControlFunc(zoneSourceRaw.getCtrlsCount() > 0L)
                .source(sourceJson)
                .build();
    }

    public SourcePriorityGroup prepareSourcePriorityGroup(final int priority, final SourceJson sourceJson) {
        // The operator groups HIGH_OPERATOR_CALL, HIGH_OPERATOR_SPEAK and HIGH_OPERATOR_FILE
        // collapse into plain HIGH for every category other than PAGING, a null category included.
        if (sourceJson.getCategory() != NetspkEAamSourceCategory.PAGING && (
                (SourcePriorityGroup.priorityGroup(priority)).equals(SourcePriorityGroup.HIGH_OPERATOR_CALL) ||
                        SourcePriorityGroup.priorityGroup(priority).equals(SourcePriorityGroup.HIGH_OPERATOR_SPEAK) ||
                        SourcePriorityGroup.priorityGroup(priority).equals(SourcePriorityGroup.HIGH_OPERATOR_FILE))) {
            //non-paging sources show operator priorities as HIGH
            return SourcePriorityGroup.HIGH;

        } else if (sourceJson.getCategory() == NetspkEAamSourceCategory.PAGING && List.of(
                NetspkEAamSourceType.PAGING, NetspkEAamSourceType.PAGING_2WAY, NetspkEAamSourceType.RTP)
                .contains(sourceJson.getSourceType()) && priority > SourcePriorityGroup.MEDIUM.upperBoundary()) {
            //paging sources show all priorities above MEDIUM as HIGH
            return SourcePriorityGroup.HIGH;
        }
        return SourcePriorityGroup.priorityGroup(priority);
    }
}
