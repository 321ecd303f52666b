/*
 * Checks that an Integer names an existing SIP server by scanning the PROXY stack configurations
 * for a matching port. Spring injects the DAO, and isValid reads through it on every call with
 * nothing cached.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.validation.annotation.SipServerExists;

import cz.nn.admin.dao.sip.SipStackCfgDao;
import cz.nn.common.enums.SipStackECfgType;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A SIP server id is the port (virtual address) of a PROXY SIP stack configuration.
 */
public class SipServerExistsValidator implements ConstraintValidator<SipServerExists, Integer> {

    @Autowired
    private SipStackCfgDao sipStackCfgDao;

    @Override
    public boolean isValid(Integer sipServerId, ConstraintValidatorContext context) {
        // Null always fails here, since there is no required flag to relax it, and the
        // short-circuit skips the DAO for it. Integer.equals compares by value, so 5060 passes
        // only when some PROXY configuration reports port 5060.
        return sipServerId != null && sipStackCfgDao.loadMany(SipStackECfgType.PROXY).stream()
                .anyMatch(cfg -> sipServerId.equals(cfg.getPort()));
    }
}
