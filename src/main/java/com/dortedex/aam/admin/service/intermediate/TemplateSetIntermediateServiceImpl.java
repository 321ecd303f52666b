/*
 * Writes template-set rows from their JSON and, after each create, update or delete, rebuilds the
 * calendar events of the set's template through the schedule service, inside the same transaction.
 * All three paths copy name, day mask and schedulers with one helper. Conversion back to JSON goes
 * through TemplateSetUtils with a composite built around the scheduler-calendar DAO.
 */
package com.dortedex.aam.admin.service.intermediate;

import com.dortedex.aam.admin.api.json.template.TemplateSetJson;
import com.dortedex.aam.admin.db.model.sub.AamTmplSet;
import com.dortedex.aam.admin.orm.dao.AamTmplSetDao;
import com.dortedex.aam.admin.orm.dao.DbItfSchedulerCalendarDao;
import com.dortedex.aam.admin.orm.dao.composite.TemplateSetDaosComposite;
import com.dortedex.aam.admin.service.TemplateScheduleService;
import com.dortedex.aam.admin.util.TemplateSetUtils;

import cz.nn.common.spring.web.error.Validate;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@Transactional
public class TemplateSetIntermediateServiceImpl implements TemplateSetIntermediateService {

    private final AamTmplSetDao aamTmplSetDao;
    private final TemplateSetDaosComposite templateSetDaosComposite;
    private final TemplateScheduleService templateScheduleService;

    public TemplateSetIntermediateServiceImpl(AamTmplSetDao aamTmplSetDao,
                                              DbItfSchedulerCalendarDao dbItfSchedulerCalendarDao,
                                              TemplateScheduleService templateScheduleService) {
        this.aamTmplSetDao = aamTmplSetDao;
        // The composite is built here from the calendar DAO rather than injected, and the DAO
        // itself is not kept as a field, so it is used only through the composite.
        this.templateSetDaosComposite = new TemplateSetDaosComposite(dbItfSchedulerCalendarDao);
        this.templateScheduleService = templateScheduleService;
    }

    @Override
    public TemplateSetJson createTemplateSet(TemplateSetJson templateSetJson) {
        // Checked first because the template id is set only on creation; a set without one could
        // never have its template's events rebuilt.
        Validate.notNull(templateSetJson.getTemplateId(), "templateId");
        AamTmplSet aamTmplSet = new AamTmplSet();
        aamTmplSet.setTmplid(templateSetJson.getTemplateId());
        copyToRow(templateSetJson, aamTmplSet);
        aamTmplSetDao.save(aamTmplSet);
        log.info("Template set {} of template {} created.", aamTmplSet.getId(), aamTmplSet.getTmplid());
        // Runs after the save so the new row's id exists and its schedulers are part of the
        // rebuilt events.
        templateScheduleService.refreshTemplateEvents(aamTmplSet.getTmplid());
        return convertToTemplateSetJson(aamTmplSet);
    }

    @Override
    public void updateTemplateSet(Integer templateSetId, TemplateSetJson templateSetJson) {
        AamTmplSet aamTmplSet = aamTmplSetDao.getById(templateSetId);
        copyToRow(templateSetJson, aamTmplSet);
        aamTmplSetDao.save(aamTmplSet);
        // The template id comes from the stored row, since copyToRow never changes it.
        templateScheduleService.refreshTemplateEvents(aamTmplSet.getTmplid());
    }

    @Override
    public void deleteTemplateSet(Integer templateSetId) {
        // Loaded before the delete because the template id is needed afterwards to rebuild that
        // template's events without the removed set.
        AamTmplSet aamTmplSet = aamTmplSetDao.getById(templateSetId);
        aamTmplSetDao.delete(templateSetId);
        templateScheduleService.refreshTemplateEvents(aamTmplSet.getTmplid());
    }

    @Override
    public TemplateSetJson convertToTemplateSetJson(AamTmplSet aamTmplSet) {
        return TemplateSetUtils.convertToTemplateSetJson(aamTmplSet, templateSetDaosComposite);
    }

    /**
     * Name, days and schedulers; the template a set belongs to never changes.
     */
    private static void copyToRow(TemplateSetJson templateSetJson, AamTmplSet aamTmplSet) {
        aamTmplSet.setName(templateSetJson.getName());
        aamTmplSet.setDaymask(TemplateSetUtils.toDayMask(templateSetJson.getDays()));
        aamTmplSet.setSchedulers(TemplateSetUtils.writeSchedulers(templateSetJson.getSchedulers()));
    }
}
