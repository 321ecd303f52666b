/*
 * Bean Validation constraint validator for @SipTls that rejects a SIP server payload whose TLS
 * port equals its TCP port. Any missing piece makes the payload pass, so only two given, equal
 * ports fail.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerJson;
import com.dortedex.aam.admin.validation.annotation.SipTls;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.openapitools.jackson.nullable.JsonNullable;

public class SipTlsValidator implements ConstraintValidator<SipTls, SipServerJson> {

    @Override
    public boolean isValid(SipServerJson sipServerJson, ConstraintValidatorContext context) {

        if (sipServerJson == null) {
            return true;
        }

        JsonNullable<Integer> tlsPort = sipServerJson.getTlsPort();
        JsonNullable<Integer> tcpPort = sipServerJson.getTcpPort();

        // A null wrapper or an undefined JsonNullable on either side means there is nothing to
        // compare.
        if (tlsPort == null || tcpPort == null || !tlsPort.isPresent() || !tcpPort.isPresent()) {
            return true;
        }

        Integer tlsPortBoxed = tlsPort.orElse( null );
        Integer tcpPortBoxed = tcpPort.orElse( null );

        // A port that is explicitly null also skips the comparison.
        if (tlsPortBoxed == null || tcpPortBoxed == null) {
            return true;
        }

        // equals compares values, not Integer identity: TLS 5060 with TCP 5060 fails, while 5061
        // with 5060 passes.
        return !tlsPortBoxed.equals( tcpPortBoxed );
    }
}
