/*
 * Declares the template operations of the service layer: create, read, list, update, patch,
 * duplicate and delete templates, schedule, unschedule and reschedule them in a zone for a period,
 * and add exception days. Only duplicateTemplate declares JsonProcessingException, a checked
 * Jackson exception that its callers must handle or pass on.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.template.TemplateJson;
import com.dortedex.aam.admin.api.json.template.TemplatePatchJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.PeriodSchedulerJson;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.time.LocalDate;
import java.util.List;

/**
 * Content templates: sets of day schedulers that are scheduled into content zones for a period.
 */
public interface TemplateService {

    TemplateJson createTemplate(TemplateJson templateJson);

    TemplateJson getTemplate(long templateId);

    List<TemplateJson> getTemplates();

    TemplateJson updateTemplate(long templateId, TemplateJson templateJson);

    void deleteTemplate(long templateId);

    void scheduleTemplate(long templateId, long zoneId, PeriodSchedulerJson periodSchedulerJson);

    void deleteUnscheduleTemplate(long templateId);

    void unscheduleTemplate(Long templateId, Long zoneId, PeriodSchedulerJson periodSchedulerJson);

    /**
     * keepexceptions is a Boolean, so callers may pass null as well as true or false.
     */
    void rescheduleTemplate(long templateId, long zoneId, PeriodSchedulerJson periodSchedulerJson, Boolean keepexceptions);

    TemplateJson duplicateTemplate(long templateId, String name) throws JsonProcessingException;

    TemplateJson patchTemplate(long templateId, TemplatePatchJson templateJson);

    void createDayException(long templateId, long zoneId, LocalDate exceptionDate);
}
