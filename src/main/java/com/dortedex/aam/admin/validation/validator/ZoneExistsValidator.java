/*
 * Validates a zone id in three steps: the zone must exist in AamZoneDao, belong to one of the
 * allowed types, and not be the root zone unless that is allowed. initialize copies these settings
 * from the annotation before isValid runs.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.validation.annotation.ZoneExists;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The zone must exist and, when types are given, be of one of them. The root zone passes only with
 * rootZonePossible. Null passes unless required.
 */
public class ZoneExistsValidator implements ConstraintValidator<ZoneExists, Integer> {

    private boolean required;
    private List<NetspkEAamZoneType> types;
    private boolean rootZonePossible;

    @Autowired
    private AamZoneDao aamZoneDao;

    @Override
    public void initialize(ZoneExists constraintAnnotation) {
        required = constraintAnnotation.required();
        // An empty types array gives an empty list, which isValid reads as any type allowed.
        types = List.of(constraintAnnotation.types());
        rootZonePossible = constraintAnnotation.rootZonePossible();
    }

    @Override
    public boolean isValid(Integer zoneId, ConstraintValidatorContext context) {
        if (zoneId == null) {
            return !required;
        }
        Optional<AamZone> zone = aamZoneDao.findAamZoneById(zoneId);
        // The || short-circuit keeps zone.get() from running on an empty Optional. With types
        // {PAGING}, a CONTENT zone fails at this step.
        if (zone.isEmpty() || (!types.isEmpty() && !types.contains(zone.get().getTypeEnum()))) {
            return false;
        }
        // getRootZone is queried only when rootZonePossible is false.
        return rootZonePossible || !zoneId.equals(aamZoneDao.getRootZone().getId());
    }
}
