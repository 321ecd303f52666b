/*
 * Checks a certificate id with one exists query per call. initialize copies the annotation's
 * required flag first, so isValid can decide null ids without touching the database.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.validation.annotation.CertExists;

import cz.nn.nnmapper.DSConf;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The certificate id must name a row of sec_certificate; null passes unless required.
 */
public class CertExistsValidator implements ConstraintValidator<CertExists, Integer> {

    private boolean required;

    /**
     * Injected by the container that creates the validator; it is used only for non-null ids.
     */
    @Autowired
    private DSConf dsConf;

    @Override
    public void initialize(CertExists constraintAnnotation) {
        required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(Integer certId, ConstraintValidatorContext context) {
        if (certId == null) {
            return !required;
        }
        // Boolean.TRUE.equals turns a null query result into false, so only a confirmed row
        // passes.
        return Boolean.TRUE.equals(dsConf.getJdbc().queryForObject(
                "select exists(select 1 from sec_certificate where id = :id)", Map.of("id", certId), Boolean.class));
    }
}
