/*
 * Bean Validation constraint validator for @SipMicFuncZoneExists that checks the zone reference of
 * a SIP mic function. Only function types that play audio into a zone are checked, and they must
 * name a zone that AamZoneDao can find by id.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicFuncJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicFuncType;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.validation.annotation.SipMicFuncZoneExists;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

public class SipMicFuncZoneExistsValidator implements ConstraintValidator<SipMicFuncZoneExists, SipMicFuncJson> {

    @Autowired
    private AamZoneDao aamZoneDao;

    @Override
    public void initialize(SipMicFuncZoneExists constraintAnnotation) {
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(SipMicFuncJson sipMicFunc, ConstraintValidatorContext context) {

        // Only SINGLE_FILE and PLAY_CLIP need a zone; a null payload or any other type skips the
        // check and passes.
        if (sipMicFunc != null && (sipMicFunc.getType().orElse(null) == SipMicFuncType.SINGLE_FILE || sipMicFunc.getType().orElse(null) == SipMicFuncType.PLAY_CLIP)
        ) {
            // A missing zoneId fails without a DAO lookup; otherwise the zone must exist in
            // storage.
            return sipMicFunc.getZoneId().orElse(null) != null && aamZoneDao.findById(sipMicFunc.getZoneId().orElse(null)).isPresent();
        }

        return true;
    }
}
