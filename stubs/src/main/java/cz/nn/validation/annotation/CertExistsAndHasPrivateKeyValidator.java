/*
 * Stand-in for the maker's validation library (cz.nn.validation): checks @CertExistsAndHasPrivateKey
 * against sec_certificate; null passes unless required.
 */
package cz.nn.validation.annotation;

import cz.nn.nnmapper.DSConf;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class CertExistsAndHasPrivateKeyValidator implements ConstraintValidator<CertExistsAndHasPrivateKey, Integer> {

    private boolean required;

    @Autowired
    private DSConf dsConf;

    @Override
    public void initialize(CertExistsAndHasPrivateKey constraintAnnotation) {
        required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(Integer certId, ConstraintValidatorContext context) {
        if (certId == null) {
            return !required;
        }
        return Boolean.TRUE.equals(dsConf.getJdbc().queryForObject(
                "select exists(select 1 from sec_certificate where id = :id and privatekey)", Map.of("id", certId), Boolean.class));
    }
}
