/*
 * Checks that a Long id refers to an existing text profile through AamTextProfileDao; the required
 * flag read in initialize decides null.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.orm.dao.AamTextProfileDao;
import com.dortedex.aam.admin.validation.annotation.VisualProfileExists;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A visual profile is a text profile (aam_text_profile); null passes unless required.
 */
public class VisualProfileExistsValidator implements ConstraintValidator<VisualProfileExists, Long> {

    private boolean required;

    @Autowired
    private AamTextProfileDao aamTextProfileDao;

    @Override
    public void initialize(VisualProfileExists constraintAnnotation) {
        required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(Long visualProfileId, ConstraintValidatorContext context) {
        if (visualProfileId == null) {
            // No lookup happens for null, so an optional field left empty passes.
            return !required;
        }
        // Any row that findById finds passes, and nothing about the profile itself is inspected.
        return aamTextProfileDao.findById(visualProfileId).isPresent();
    }
}
