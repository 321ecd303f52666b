package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.SourceJson;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceSubtype;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Sources (aam_dev_source) as SourceJson.
 */
public interface SourceService {

    /**
     * Throws NoRecordException when no source has this id.
     */
    SourceJson getSource(Integer id);

    /**
     * Sources that are not temporary (not made by an audio session), ordered by id. A null or empty
     * filter matches everything; onlyShared keeps shared sources only.
     */
    Page<SourceJson> getSources(Pageable pageable, String nameQuery, List<NetspkEAamSourceType> sourceTypes,
                                NetspkEAamSourceCategory category, Integer devId, Integer zoneId,
                                List<NetspkEAamSourceSubtype> subtypes, Boolean enabled, boolean onlyShared);
}
