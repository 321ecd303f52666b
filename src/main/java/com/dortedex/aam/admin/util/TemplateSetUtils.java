/*
 * Converts template sets between the aam_tmpl_set row and TemplateSetJson. toDays and toDayMask
 * turn a code mask into a DaysEnum list and back. readSchedulers and writeSchedulers parse and
 * write the stored JSON list with one shared ObjectMapper.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.api.json.template.DaySchedulerJson;
import com.dortedex.aam.admin.api.json.template.TemplateSetJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.DaysEnum;
import com.dortedex.aam.admin.db.model.sub.AamTmplSet;
import com.dortedex.aam.admin.orm.dao.composite.TemplateSetDaosComposite;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Template sets: a set (aam_tmpl_set) keeps its days as a DaysEnum code mask and its day
 * schedulers as a JSON list.
 */
public class TemplateSetUtils {

    /**
     * With the default configuration, a stored scheduler holding a property that DaySchedulerJson
     * lacks fails to read.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The TypeReference keeps the element type, so the list holds DaySchedulerJson objects rather
     * than maps.
     */
    private static final TypeReference<List<DaySchedulerJson>> SCHEDULERS = new TypeReference<>() {
    };

    private TemplateSetUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The set as JSON. The set row holds everything it shows, so no DAO of the composite is read.
     */
    public static TemplateSetJson convertToTemplateSetJson(AamTmplSet aamTmplSet, TemplateSetDaosComposite templateSetDaosComposite) {
        TemplateSetJson templateSetJson = new TemplateSetJson();
        templateSetJson.setId(aamTmplSet.getId());
        templateSetJson.setTemplateId(aamTmplSet.getTmplid());
        templateSetJson.setName(aamTmplSet.getName());
        templateSetJson.setDays(toDays(aamTmplSet.getDaymask()));
        templateSetJson.setSchedulers(readSchedulers(aamTmplSet.getSchedulers()));
        return templateSetJson;
    }

    /**
     * The days of the mask in DaysEnum order; a null mask gives an empty list.
     */
    public static List<DaysEnum> toDays(Integer dayMask) {
        if (dayMask == null) {
            return new ArrayList<>();
        }
        // toList() is unmodifiable, so the copy lets callers add or remove days.
        return new ArrayList<>(Arrays.stream(DaysEnum.values()).filter(day -> (dayMask & day.getCode()) != 0).toList());
    }

    /**
     * The code bits of the days; null or no days give 0.
     */
    public static int toDayMask(List<DaysEnum> days) {
        if (days == null) {
            return 0;
        }
        // Repeated days count once and an empty list gives 0; a list of two days gives the OR of
        // their two codes.
        return days.stream().mapToInt(DaysEnum::getCode).reduce(0, (a, b) -> a | b);
    }

    /**
     * Null or blank text gives an empty list that can be changed; text that does not parse is
     * rethrown unchecked as IllegalStateException.
     */
    public static List<DaySchedulerJson> readSchedulers(String json) {
        if (json == null || json.isBlank()) {
            return new ArrayList<>();
        }
        try {
            return MAPPER.readValue(json, SCHEDULERS);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Stored day schedulers of a template set are not readable", e);
        }
    }

    /**
     * The schedulers as stored JSON; a scheduler without an id gets the next free one of the set
     * (1, 2, ...).
     */
    public static String writeSchedulers(List<DaySchedulerJson> schedulers) {
        // A null list is written as an empty JSON array.
        List<DaySchedulerJson> list = schedulers == null ? new ArrayList<>() : schedulers;
        // Ids 2, 5, null, null give nextId 6, so the two schedulers without an id get 6 and 7;
        // with no ids at all, numbering starts at 1.
        int nextId = list.stream().map(DaySchedulerJson::getId).filter(id -> id != null).mapToInt(Integer::intValue).max().orElse(0) + 1;
        for (DaySchedulerJson scheduler : list) {
            if (scheduler.getId() == null) {
                // The ids are set on the caller's own objects, so they keep them after this call.
                scheduler.setId(nextId++);
            }
        }
        try {
            return MAPPER.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Day schedulers of a template set cannot be stored", e);
        }
    }
}
