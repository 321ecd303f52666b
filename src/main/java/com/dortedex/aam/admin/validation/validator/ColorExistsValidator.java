/*
 * Checks a colour id by looking it up through AamColourDao. initialize copies required before any
 * isValid call, and null ids are decided from that flag alone.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.orm.dao.AamColourDao;
import com.dortedex.aam.admin.validation.annotation.ColorExists;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The colour id must name a row of aam_colour; null passes unless required.
 */
public class ColorExistsValidator implements ConstraintValidator<ColorExists, Integer> {

    private boolean required;

    @Autowired
    private AamColourDao aamColourDao;

    @Override
    public void initialize(ColorExists constraintAnnotation) {
        required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(Integer colorId, ConstraintValidatorContext context) {
        if (colorId == null) {
            return !required;
        }
        // An id with no row gives an empty Optional and fails, for example the id of a deleted
        // colour.
        return aamColourDao.findById(colorId).isPresent();
    }
}
