/*
 * Converts template database entities into their JSON form and builds the reverse view of which
 * zones use a template and which templates a zone uses. Both directions link templates and zones
 * through schedulers, and both drop bindings that repeat a non-zero schedule sequence.
 * convertToTemplateJson fills template sets and then used-in zones; fillZoneWithTemplates calls
 * convertToTemplateJson once for each scheduler it keeps, so each call runs the full zone lookup
 * again. Templates are cloned through a JSON round trip with their identifiers cleared, and
 * exception groups are flattened into a list of dates.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.api.json.ZoneShortFlatJson;
import com.dortedex.aam.admin.api.json.template.TemplateJson;
import com.dortedex.aam.admin.api.json.template.UsedInZoneJson;
import com.dortedex.aam.admin.api.json.template.UsedTemplateJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.PeriodSchedulerJson;
import com.dortedex.aam.admin.db.model.sub.AamTmpl;
import com.dortedex.aam.admin.db.model.sub.AamTmplBind;
import com.dortedex.aam.admin.db.model.sub.AamTmplZoneException;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.DbItfExceptionItem;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;
import com.dortedex.aam.admin.orm.dao.composite.TemplateDaosComposite;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.openapitools.jackson.nullable.JsonNullableModule;

/**
 * Utility class for templates
 */
public class TemplateUtil {

  /**
   * Throwing here means the class cannot be created even through reflection; every member is
   * static.
   */
  private TemplateUtil() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * @param aamTmpl original DB object containing data we want to convert
   * @param templateDaosComposite composite object containing daos for calls
   * @return TemplateJson
   */
  public static TemplateJson convertToTemplateJson(AamTmpl aamTmpl, TemplateDaosComposite templateDaosComposite) {
    TemplateJson templateJson = new TemplateJson();
    templateJson.setId(aamTmpl.getId());
    templateJson.setName(aamTmpl.getName());
    // The template must have a category, because the type is read from it without a null check.
    templateJson.setType(aamTmpl.getAamCategory().getTypeEnum());

    // When the template has no sets, templateSets is left unset rather than set to an empty list.
    if (aamTmpl.getAamTmplSets() != null) {
      templateJson.setTemplateSets(aamTmpl.getAamTmplSets().stream().map(
          (aamTmplSet -> TemplateSetUtils.convertToTemplateSetJson(aamTmplSet,
              templateDaosComposite.getTemplateSetDaosComposite()))).toList());
    }

    // This must run after the basic fields are set, because it only adds usedInZones to the same
    // object.
    enrichWithUsedInZones(aamTmpl, templateJson, templateDaosComposite);

    return templateJson;
  }

  private static void enrichWithUsedInZones(AamTmpl aamTmpl, TemplateJson templateJson,
      TemplateDaosComposite templateDaosComposite) {
    // With no bindings, usedInZones is never set and keeps whatever default TemplateJson gives it.
    if (aamTmpl.getAamTmplBinds() != null && !aamTmpl.getAamTmplBinds().isEmpty()) {
      List<AamTmplBind> uniqueBinds = new ArrayList<>();
      for (AamTmplBind bind : aamTmpl.getAamTmplBinds()) {
        // A binding is kept if it is the first one, if its sequence is 0, or if no kept binding
        // has the same non-zero sequence. For example, sequences 0, 5, 5, 0, 7 keep 0, 5, 0, 7.
        if (uniqueBinds.isEmpty() || bind.getSchedulesequence() == 0
            || uniqueBinds.stream().noneMatch(uniqueBind -> uniqueBind.getSchedulesequence() != 0
            && uniqueBind.getSchedulesequence().equals(bind.getSchedulesequence()))) {
          uniqueBinds.add(bind);
        }
      }

      // The stream result is copied into an ArrayList because Stream.toList returns an
      // unmodifiable list and removeIf needs to change it.
      List<DbItfSchedulers> schedulers = new ArrayList<>(
          uniqueBinds.stream().map(AamTmplBind::getScheduler).toList());
      // Schedulers with no resolvable zone are dropped here, so transformToZoneShortFlat receives
      // a zone for every scheduler that is left.
      schedulers.removeIf(scheduler -> extractZone(scheduler) == null);
      // This runs one calendar query per scheduler, and only schedulers that have at least one
      // calendar row appear as used-in zones.
      List<UsedInZoneJson> usedInZones = schedulers.stream()
          .filter(dbItfSchedulers -> !templateDaosComposite.getTemplateSetDaosComposite()
              .getDbItfSchedulerCalendarDao().getBySchedulerId(dbItfSchedulers.getId()).isEmpty())
          .map(dbItfSchedulers -> transformToUsedInZoneJson(dbItfSchedulers, templateDaosComposite))
          .toList();
      templateJson.setUsedInZones(usedInZones);
    }
  }

  private static UsedInZoneJson transformToUsedInZoneJson(DbItfSchedulers dbItfSchedulers,
      TemplateDaosComposite templateDaosComposite) {
    UsedInZoneJson usedInZoneJson = new UsedInZoneJson();
    usedInZoneJson.setZone(transformToZoneShortFlat(extractZone(dbItfSchedulers)));
    usedInZoneJson.setInterval(
        SchedulerServiceUtils.transformToJsonPeriod(dbItfSchedulers,
            templateDaosComposite.getAamColourMapDao(), templateDaosComposite.getAamColourDao()));
    return usedInZoneJson;
  }

  private static ZoneShortFlatJson transformToZoneShortFlat(AamZone aamZone) {
    if (aamZone == null) {
      return null;
    }
    ZoneShortFlatJson zoneShortFlatJson = new ZoneShortFlatJson();
    zoneShortFlatJson.setId(aamZone.getId());
    zoneShortFlatJson.setName(aamZone.getName());
    zoneShortFlatJson.setType(aamZone.getTypeEnum());
    return zoneShortFlatJson;
  }

  /**
   * Prefers the scheduler's direct prop source and otherwise uses the first source of its prop
   * set. It returns null only when neither exists, and it expects the prop and zone chain below a
   * source to be present.
   */
  private static AamZone extractZone(DbItfSchedulers scheduler) {
    if (scheduler.getAamPropSource() != null) {
      return scheduler.getAamPropSource().getAamProp().getAamZone();
    } else if (scheduler.getAamPropSet() != null
        && scheduler.getAamPropSet().getPropSetSources() != null
        && !scheduler.getAamPropSet().getPropSetSources().isEmpty()) {
      return scheduler.getAamPropSet().getPropSetSources().getFirst().getAamPropSource()
          .getAamProp().getAamZone();
    }
    return null;
  }

  /**
   * @param zoneJson represents zone
   * @param templateDaosComposite composite object containing daos for calls
   */
  public static void fillZoneWithTemplates(ZoneJson zoneJson,
      TemplateDaosComposite templateDaosComposite) {
    // load schedulers as they are in zone (some may be dups)
    List<DbItfSchedulers> schedulers = templateDaosComposite.getDbItfSchedulersDao()
        .getByZoneIdWithTemplate(zoneJson.getId().longValue());

    // remove duplicates in schedulers
    List<DbItfSchedulers> uniqueSchedulers = new ArrayList<>();
    // Same rule as for template bindings, except that a scheduler with no binding is also always
    // kept.
    for (DbItfSchedulers scheduler : schedulers) {
      if (uniqueSchedulers.isEmpty() || scheduler.getAamTmplBind() == null
          || scheduler.getAamTmplBind().getSchedulesequence() == 0
          || uniqueSchedulers.stream().noneMatch(uniqueScheduler -> uniqueScheduler.getAamTmplBind() != null
          && uniqueScheduler.getAamTmplBind().getSchedulesequence() != 0
          && uniqueScheduler.getAamTmplBind().getSchedulesequence()
          .equals(scheduler.getAamTmplBind().getSchedulesequence()))) {
        uniqueSchedulers.add(scheduler);
      }
    }

    // load times for individual schedulers
    Map<Long, PeriodSchedulerJson> schedulerMap = uniqueSchedulers.stream()
        .collect(Collectors.toMap(schedulerItem -> (long) schedulerItem.getId(),
            schedulerItem -> SchedulerServiceUtils.transformToJsonPeriod(schedulerItem,
                templateDaosComposite.getAamColourMapDao(), templateDaosComposite.getAamColourDao())));

    // load templates used for zone
    List<UsedTemplateJson> usedTemplates = schedulerMap.keySet().stream().map(
        schedulerId -> transformToUsedTemplateJson(schedulerMap.get(schedulerId), schedulerId,
            templateDaosComposite)).toList();

    zoneJson.setTemplatesUsed(usedTemplates);
  }

  private static UsedTemplateJson transformToUsedTemplateJson(PeriodSchedulerJson schedulerJson,
      Long schedulerId, TemplateDaosComposite templateDaosComposite) {
    // The scheduler id goes through the map as a long and is narrowed back to an int for the
    // lookup.
    TemplateJson templateJson = getTemplateForScheduler(schedulerId.intValue(), templateDaosComposite);

    UsedTemplateJson usedTemplateJson = new UsedTemplateJson();
    usedTemplateJson.setInterval(schedulerJson);
    usedTemplateJson.setTemplate(templateJson);
    return usedTemplateJson;
  }

  private static TemplateJson getTemplateForScheduler(Integer schedulerId,
      TemplateDaosComposite templateDaosComposite) {
    // When no template is linked to the scheduler, the UsedTemplateJson carries a null template
    // but still has its interval.
    AamTmpl aamTmpl = templateDaosComposite.getAamTmplDao().getBySchedulerId(schedulerId);
    if (aamTmpl != null) {
      return TemplateUtil.convertToTemplateJson(aamTmpl, templateDaosComposite);
    }
    return null;
  }

  /**
   * @param originalTemplate to be cloned
   * @param name of new template
   * @return TemplateJson
   * @throws JsonProcessingException if not able to preform operation
   */
  public static TemplateJson cloneTemplate(TemplateJson originalTemplate, String name)
      throws JsonProcessingException {
    // A new mapper is built on each call, and JsonNullableModule lets it write and read
    // JsonNullable fields during the round trip.
    ObjectMapper objectMapper = new ObjectMapper();
    objectMapper.registerModule(new JsonNullableModule());
    String json = objectMapper.writeValueAsString(originalTemplate);

    // Reading the serialized text back produces a deep copy, so changing the result leaves
    // originalTemplate untouched.
    TemplateJson result = objectMapper.readValue(json, TemplateJson.class);
    result.setName(name);
    // The template, set, parent and scheduler ids are all cleared, so the copy holds no
    // identifiers of the source, while its other content stays the same.
    result.setId(null);
    if (result.getTemplateSets() != null) {
      result.getTemplateSets().forEach(templateSet -> {
        templateSet.setId(null);
        templateSet.setTemplateId(null);
        if (templateSet.getSchedulers() != null) {
          templateSet.getSchedulers().forEach(scheduler -> scheduler.setId(null));
        }
      });
    }
    return result;
  }

  /**
   * @param tmplZoneExceptions list of db objects
   * @return list of exceptions
   */

  public static List<LocalDate> prepareExceptionDates(List<AamTmplZoneException> tmplZoneExceptions) {
    List<LocalDate> exceptionDates = new ArrayList<>();
    // Null or empty input gives a new, empty, mutable list rather than null.
    if (tmplZoneExceptions == null || tmplZoneExceptions.isEmpty()) {
      return exceptionDates;
    }

    // Links whose group or item list is null are skipped, and dates are not deduplicated, so a
    // date found in two groups appears twice.
    tmplZoneExceptions.forEach(exceptionLink -> {
      if (exceptionLink.getExceptionGroup() != null
          && exceptionLink.getExceptionGroup().getExceptionItems() != null) {
        exceptionDates.addAll(exceptionLink.getExceptionGroup().getExceptionItems().stream()
            .map(DbItfExceptionItem::getDate).toList());
      }
    });
    return exceptionDates;
  }

}
