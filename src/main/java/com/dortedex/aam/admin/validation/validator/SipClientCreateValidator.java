/*
 * Bean Validation constraint validator for @SipClientCreate that accepts a SIP server client
 * payload only when its userId does not already exist in SipStackUsersDao. initialize must run
 * before isValid, because isValid reads the required flag from the annotation it stores. The DAO
 * is expected to arrive through @Autowired field injection.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerClientJson;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackUsersDao;
import com.dortedex.aam.admin.validation.annotation.SipClientCreate;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

public class SipClientCreateValidator implements ConstraintValidator<SipClientCreate, SipServerClientJson> {

    private SipClientCreate constraintAnnotation;

    @Autowired
    private SipStackUsersDao sipStackUsersDao;

    @Override
    public void initialize(SipClientCreate constraintAnnotation) {
        this.constraintAnnotation = constraintAnnotation;
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(
            SipServerClientJson sipServerClientJson,
            ConstraintValidatorContext context
    ) {

        // When the system property customValidation.allowed holds exactly "false", the check is
        // switched off and every payload passes; any other value, or no property, keeps it on.
        if (System.getProperty("customValidation.allowed") != null
                && "false".equals(System.getProperty("customValidation.allowed"))) {
            return true;
        }

        // This default only decides a null payload: with required=true a null payload fails, and
        // with required=false it passes.
        boolean isValid = !constraintAnnotation.required();

        if (sipServerClientJson != null) {
            // Valid only if the userId is not already taken
            if (sipServerClientJson.getUserId() != null
                    && !sipStackUsersDao.checkUserinfoExists(sipServerClientJson.getUserId().get())) {
                // A null userId fails, and so does an id the DAO reports as existing.
                isValid = true;
            } else {
                isValid = false;
            }
        }

        return isValid;
    }
}
