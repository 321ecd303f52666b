/*
 * Manages content templates and their sets, handing set storage to an intermediate service and all
 * scheduling to a schedule service. Reads run in the class-wide read-only transaction, while each
 * writing method opens its own writable one. Creating saves the template first to obtain its id,
 * stamps that id on each set, creates the sets, then reloads the template and converts it to JSON
 * with a DAO composite from the schedule service. Updating and patching reconcile the stored sets
 * with the incoming list by id: sets missing from the request are deleted, sets without a matching
 * id are created, and matched sets that differ are updated.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.template.TemplateJson;
import com.dortedex.aam.admin.api.json.template.TemplatePatchJson;
import com.dortedex.aam.admin.api.json.template.TemplateSetJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.PeriodSchedulerJson;
import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamTmpl;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamTmplDao;
import com.dortedex.aam.admin.service.intermediate.TemplateSetIntermediateService;
import com.dortedex.aam.admin.util.TemplateUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamTmplType;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@RequiredArgsConstructor
@Service
@Transactional(readOnly = true)
@Slf4j
public class TemplateServiceImpl implements TemplateService {
    private final AamTmplDao aamTmplDao;
    private final AamCategoryDao aamCategoryDao;
    private final AamSiteDao aamSiteDao;
    private final TemplateSetIntermediateService templateSetIntermediateService;
    private final TemplateScheduleService templateScheduleService;

    @Transactional
    @Override
    public TemplateJson createTemplate(TemplateJson templateJson) {
        return createTemplateInternal(templateJson);
    }

    private TemplateJson createTemplateInternal(TemplateJson templateJson) {
        AamTmpl aamTmpl = convertToAamTmpl(templateJson);
        // Saved before the sets are handled so that its generated id can be stamped on them.
        aamTmplDao.save(aamTmpl);
        if (templateJson.getTemplateSets() != null) {
            // An effectively final copy is needed because aamTmpl is reassigned below, and a
            // lambda can only capture effectively final locals.
            AamTmpl finalAamTmpl = aamTmpl;
            templateJson.getTemplateSets().forEach(templateSetJson -> templateSetJson.setTemplateId(finalAamTmpl.getId()));
            templateJson.getTemplateSets().forEach(templateSetIntermediateService::createTemplateSet);
        }
        // Reloaded so the returned JSON is built from the stored state, including the sets just
        // created.
        aamTmpl = aamTmplDao.getById(aamTmpl.getId());
        return TemplateUtil.convertToTemplateJson(aamTmpl, templateScheduleService.createTemplateDaosComposite());
    }

    @Override
    public TemplateJson getTemplate(long templateId) {
        AamTmpl aamTmpl = aamTmplDao.getById(templateId);
        return TemplateUtil.convertToTemplateJson(aamTmpl, templateScheduleService.createTemplateDaosComposite());
    }

    @Override
    public List<TemplateJson> getTemplates() {
        List<AamTmpl> aamTmpls = aamTmplDao.getAll();
        // A new DAO composite is requested for each template converted.
        return aamTmpls.stream().map(aamTmpl -> TemplateUtil.convertToTemplateJson(aamTmpl, templateScheduleService.createTemplateDaosComposite())).toList();
    }

    @Transactional
    @Override
    public TemplateJson updateTemplate(long templateId, TemplateJson templateJson) {
        // A null set list is treated as empty, so an update sent without sets deletes every stored
        // set.
        if (templateJson.getTemplateSets() == null) {
            templateJson.setTemplateSets(new ArrayList<>());
        }

        AamTmpl aamTmpl = aamTmplDao.getById(templateId);

        if (aamTmpl.getAamTmplSets() == null) {
            aamTmpl.setAamTmplSets(new ArrayList<>());
        }

        // The name is replaced as sent, null included; type, category and site are not changed by
        // an update.
        aamTmpl.setName(templateJson.getName());

        updateTemplateSets(templateJson.getTemplateSets(), aamTmpl);

        aamTmplDao.save(aamTmpl);

        aamTmpl = aamTmplDao.getById(aamTmpl.getId());
        return TemplateUtil.convertToTemplateJson(aamTmpl, templateScheduleService.createTemplateDaosComposite());
    }

    @Transactional
    @Override
    public void deleteTemplate(long templateId) {
        deleteTemplateInternal(templateId);
    }

    private void deleteTemplateInternal(long templateId) {
        AamTmpl aamTmpl = aamTmplDao.getById(templateId);
        // Sets are deleted one by one through the intermediate service before the template itself
        // is deleted.
        if (aamTmpl.getAamTmplSets() != null) {
            aamTmpl.getAamTmplSets().forEach(aamTmplSet -> templateSetIntermediateService.deleteTemplateSet(aamTmplSet.getId()));
        }
        aamTmplDao.delete(aamTmpl);
    }

    @Transactional
    @Override
    public void scheduleTemplate(long templateId, long zoneId, PeriodSchedulerJson periodSchedulerJson) {
        templateScheduleService.scheduleTemplateInternal(templateId, zoneId, periodSchedulerJson, true);
    }

    @Transactional
    @Override
    public void deleteUnscheduleTemplate(long templateId) {
        // Passes null zone and period to the schedule service, then deletes the template and its
        // sets within the same transaction.
        templateScheduleService.unscheduleTemplateInternal(templateId, null, null);
        deleteTemplateInternal(templateId);
    }

    @Transactional
    @Override
    public void unscheduleTemplate(Long templateId, Long zoneId, PeriodSchedulerJson periodSchedulerJson) {
        templateScheduleService.unscheduleTemplateInternal(templateId, zoneId, periodSchedulerJson);
    }

    @Transactional
    @Override
    public void rescheduleTemplate(long templateId, long zoneId, PeriodSchedulerJson periodSchedulerJson, Boolean keepexceptions) {
        templateScheduleService.rescheduleTemplate(templateId, zoneId, periodSchedulerJson, keepexceptions);
    }

    @Transactional
    @Override
    public TemplateJson duplicateTemplate(long templateId, String name) throws JsonProcessingException {
        // Reads the stored template as JSON, clones it under the new name, and stores the clone
        // through the same path as createTemplate, so its sets are stamped with the new template's
        // id.
        TemplateJson originalTemplate = getTemplate(templateId);
        TemplateJson duplicatedTemplate = TemplateUtil.cloneTemplate(originalTemplate, name);
        return createTemplateInternal(duplicatedTemplate);
    }

    @Transactional
    @Override
    public TemplateJson patchTemplate(long templateId, TemplatePatchJson templateJson) {
        AamTmpl aamTmpl = aamTmplDao.getById(templateId);
        if (aamTmpl.getAamTmplSets() == null) {
            aamTmpl.setAamTmplSets(new ArrayList<>());
        }
        // Each field is patched only when it is present in the request; an absent name keeps the
        // stored one.
        if (templateJson.getName().isPresent()) {
            aamTmpl.setName(templateJson.getName().get());
            aamTmplDao.save(aamTmpl);
        }

        if (templateJson.getTemplateSets().isPresent()) {

            // An explicit null list becomes an empty one, which deletes all stored sets.
            if (templateJson.getTemplateSets().get() == null) {
                templateJson.setTemplateSets(JsonNullable.of(new ArrayList<>()));
            }
            updateTemplateSets(templateJson.getTemplateSets().get(), aamTmpl);
        }
        // Reloaded so the result reflects the set changes made through the intermediate service.
        return TemplateUtil.convertToTemplateJson(aamTmplDao.getById(templateId), templateScheduleService.createTemplateDaosComposite());
    }

    @Transactional
    @Override
    public void createDayException(long templateId, long zoneId, LocalDate exceptionDate) {
        templateScheduleService.createDayExceptionInternal(templateId, zoneId, exceptionDate, null, true);
    }

    /**
     * Stamps the template id on every incoming set, then compares them by id with the stored sets.
     * Example: stored ids 1 and 2, incoming id 2 with a changed field plus one set with no id: set
     * 1 is deleted, the id-less set is created and set 2 is updated. An incoming id that matches
     * no stored set is created as well.
     */
    private void updateTemplateSets(List<TemplateSetJson> templateJson, AamTmpl aamTmpl) {

        templateJson.forEach(templateSetJson -> {
            templateSetJson.setTemplateId(aamTmpl.getId());
        });

        // The stored sets are converted to JSON afresh for each of the three steps.
        List<TemplateSetJson> templateSetsToDelete = findInFirstNotInSecond(aamTmpl.getAamTmplSets().stream().map(templateSetIntermediateService::convertToTemplateSetJson).toList(), templateJson);
        templateSetsToDelete.forEach(templateSetJson -> {
            templateSetIntermediateService.deleteTemplateSet(templateSetJson.getId());
        });
        List<TemplateSetJson> templateSetsToAdd = findInFirstNotInSecond(templateJson, aamTmpl.getAamTmplSets().stream().map(templateSetIntermediateService::convertToTemplateSetJson).toList());
        templateSetsToAdd.forEach(templateSetIntermediateService::createTemplateSet);
        List<TemplateSetJson> templateSetsToUpdate = findIntersectionForUpdate(templateJson, aamTmpl.getAamTmplSets().stream().map(templateSetIntermediateService::convertToTemplateSetJson).toList());
        templateSetsToUpdate.forEach(templateSetJson -> {
            templateSetIntermediateService.updateTemplateSet(templateSetJson.getId(), templateSetJson);
        });
    }


    private List<TemplateSetJson> findIntersectionForUpdate(List<TemplateSetJson> setJsons1, List<TemplateSetJson> setJsons2) {
        List<TemplateSetJson> intersection = new ArrayList<>();
        for (TemplateSetJson item : setJsons1) {
            if (containsSetWithDifference(setJsons2, item)) {
                intersection.add(item);
            }
        }

        return intersection;
    }

    /**
     * True only when the item has an id, a stored set has the same id, and the two differ by
     * equals, so unchanged sets are not rewritten.
     */
    private boolean containsSetWithDifference(List<TemplateSetJson> secondList, TemplateSetJson item) {
        if (item.getId() == null) {
            return false;
        }
        for (TemplateSetJson secondItem : secondList) {
            if (item.getId().equals(secondItem.getId())) {
                return !item.equals(secondItem);
            }
        }
        return false;
    }

    private <T> List<T> findInFirstNotInSecond(List<T> firstList, List<T> secondList) {
        List<T> missing = new ArrayList<>();

        for (T item : firstList) {
            if (!containsSet(secondList, item)) {
                missing.add(item);
            }
        }

        return missing;
    }

    private <T> boolean containsSet(List<T> list, T object) {
        for (T item : list) {
            if (setEquals(item, object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matching is by id alone: two sets with null ids never match, and values that are not
     * TemplateSetJson never match either.
     */
    private <T> boolean setEquals(T object1, T object2) {
        if (object1 instanceof TemplateSetJson && object2 instanceof TemplateSetJson) {
            TemplateSetJson set1 = (TemplateSetJson) object1;
            TemplateSetJson set2 = (TemplateSetJson) object2;

            if (set1.getId() != null && set2.getId() != null) {
                return set1.getId().equals(set2.getId());
            }
            return false;
        }

        return false;
    }

    /**
     * Each new template gets the SCHED_CONTENT type and the private leader site's id; the category
     * id is set only when the request's type maps to a stored category.
     */
    private AamTmpl convertToAamTmpl(TemplateJson templateJson) {
        AamTmpl aamTmpl = new AamTmpl();
        aamTmpl.setName(templateJson.getName());

        aamTmpl.setTypeEnum(NetspkEAamTmplType.SCHED_CONTENT);

        AamCategory aamCategory = aamCategoryDao.getByType(templateJson.getType().getCode());
        if (aamCategory != null) {
            aamTmpl.setCategoryid((long) aamCategory.getId());
        }
        aamTmpl.setSiteid((long) aamSiteDao.getPrivateLeaderSite().getId());
        return aamTmpl;
    }

}
