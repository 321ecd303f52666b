/*
 * Confirms that an Integer source id has a row behind it by looking it up through AamDevSourceDao
 * on every call. initialize stores the annotation's required flag before isValid uses it.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.validation.annotation.SourceExists;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The source id must name a row of aam_dev_source; null passes unless required.
 */
public class SourceExistsValidator implements ConstraintValidator<SourceExists, Integer> {

    private boolean required;

    @Autowired
    private AamDevSourceDao aamDevSourceDao;

    @Override
    public void initialize(SourceExists constraintAnnotation) {
        required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(Integer sourceId, ConstraintValidatorContext context) {
        if (sourceId == null) {
            // A missing id is accepted only when the annotation marks it optional, and the DAO is
            // never consulted for null.
            return !required;
        }
        // findById returns an Optional, and its presence alone decides the result; the row's
        // contents are not checked.
        return aamDevSourceDao.findById(sourceId).isPresent();
    }
}
