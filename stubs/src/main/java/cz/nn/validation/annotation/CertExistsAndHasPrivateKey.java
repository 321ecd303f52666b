/*
 * Stand-in for the maker's validation library (cz.nn.validation): the certificate id names a stored
 * certificate (sec_certificate) that holds its private key.
 */
package cz.nn.validation.annotation;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Constraint(validatedBy = CertExistsAndHasPrivateKeyValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CertExistsAndHasPrivateKey {

    String message() default "Certificate does not exist or has no private key";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * Whether a null value fails.
     */
    boolean required() default true;
}
