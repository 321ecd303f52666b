/*
 * Lists SIP paging configurations by fetching paging and two-way paging sources from SourceService
 * and converting each through a shared mapping function. The function builds ids by prefixing
 * source, zone, device and source ids, and picks ONEWAY or TWOWAY from the source type.
 */
package com.dortedex.aam.admin.operationalapi.paging;

import com.dortedex.aam.admin.api.json.SourceJson;
import com.dortedex.aam.admin.operationalapi.targets.DeviceWithSource;
import com.dortedex.aam.admin.operationalapi.targets.TargetType;
import com.dortedex.aam.admin.service.SourceService;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class PagingConfigService {

  private final SourceService sourceService;

  /**
   * Expects each source to carry a phone number, and PAGING sources to carry content zones, since
   * those Optionals are read with get. The id becomes "pac_" plus the source id, so source 16
   * yields pac_16.
   */
  public static final Function<SourceJson, PagingConfigJson> SOURCE_JSON_TO_PAGING_CONFIG_JSON = sourceJson -> {
    PagingConfigJson pagingConfigJson = new PagingConfigJson();
    pagingConfigJson.setExtension(sourceJson.getVoip().getPhoneNumber().get());
    pagingConfigJson.setNiceName(sourceJson.getName());
    pagingConfigJson.setId("pac_" + sourceJson.getId());

    if (sourceJson.getSourceType().equals(NetspkEAamSourceType.PAGING)) {
      pagingConfigJson.setType("ONEWAY");
      pagingConfigJson.setTargets(sourceJson.getContentZones().get().stream().map(sourceZonePriorityJson -> TargetType.ZONE.getPrefix() + sourceZonePriorityJson.getZoneId()).toList());
    } else { //two-way
      pagingConfigJson.setType("TWOWAY");
      pagingConfigJson.setTargets(List.of(TargetType.DEVICE.getPrefix() + sourceJson.getDevice().getSinks().getFirst().getId()));

      DeviceWithSource deviceWithSource = new DeviceWithSource();
      deviceWithSource.setId(TargetType.DEVICE.getPrefix() + sourceJson.getDevice().getSinks().getFirst().getId());
      deviceWithSource.setSourceId(TargetType.DEVICE_SOURCE.getPrefix() + sourceJson.getVoip().getSpeakerMicSrcId());
      pagingConfigJson.setDuplexDevice(deviceWithSource);
    }
    return pagingConfigJson;
  };

  public List<PagingConfigJson> getAllPagingConfigs() {
    // Requests page 0 with size Integer.MAX_VALUE so all matching sources come back in one page,
    // filtered to the two paging source types.
    Stream<SourceJson> sourceJsons = sourceService.getSources(PageRequest.of(0, Integer.MAX_VALUE), null, List.of(NetspkEAamSourceType.PAGING, NetspkEAamSourceType.PAGING_2WAY), null, null, null, null, null, false).get();
    return sourceJsons.map(SOURCE_JSON_TO_PAGING_CONFIG_JSON).toList();
  }
}
