/*
 * Holds the JSON form of a SIP server's settings, with @Schema supplying the OpenAPI description
 * and bean-validation annotations carrying the input rules. Most settings are JsonNullable, so a
 * body can leave a field out, send it as null or send a value, and each case stays distinct. The
 * id, call duration, registrar expiry bounds, status and IP filter flag are plain nullable types,
 * so for them an omitted field and an explicit null both end up as null. Port availability,
 * certificate existence and the TLS rules at class level are delegated to custom constraint
 * annotations. Port range is checked here through isValidPort.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipserver;

import com.dortedex.aam.admin.validation.annotation.CertExists;
import com.dortedex.aam.admin.validation.annotation.SipTls;
import com.dortedex.aam.admin.validation.annotation.TcpPortAvailable;
import com.dortedex.aam.admin.validation.annotation.UdpPortAvailable;
import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.common.enums.Cdri3ENetTlsFltProtocol;
import cz.nn.common.enums.PsPortStateAttr;
import cz.nn.netspeaker.common.gen.enums.SwESdpSecurityMode;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.AssertTrue;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

/**
 * Lombok generates the getters, the setters and a nested Fields class holding each field name as a
 * String constant.
 */
@FieldNameConstants
@Getter
@Setter
@SipTls
public class SipServerJson {

    @Schema(description = "ID of SIP server", example = "13")
    Integer id;

    /**
     * Each JsonNullable field starts as undefined, so a field missing from the body stays distinct
     * from one sent as null.
     */
    @Schema(description = "SIP server name.",
            example = "My SIP server 13",
            implementation = String.class)
    JsonNullable<String> name = JsonNullable.undefined();

    @Schema(description = "URL address of the SIP user agent.",
            example = "sip-domain.example",
            implementation = String.class)
    JsonNullable<String> domain = JsonNullable.undefined();

    @Schema(description = "If authentication is required or not.",
            example = "true",
            implementation = Boolean.class)
    JsonNullable<Boolean> authRequired = JsonNullable.undefined();

    @Schema(description = "If TCP is enabled.",
            example = "true",
            implementation = Boolean.class)
    JsonNullable<Boolean> tcpEnabled = JsonNullable.undefined();

    @TcpPortAvailable(required = false)
    @Schema(description = "TCP port.",
            example = "5060",
            implementation = Integer.class)
    JsonNullable<Integer> tcpPort = JsonNullable.undefined();

    @Schema(description = "If UDP is required.",
            example = "true",
            implementation = Boolean.class)
    JsonNullable<Boolean> udpEnabled = JsonNullable.undefined();

    @UdpPortAvailable(required = false)
    @Schema(description = "UDP port.",
            example = "5061",
            implementation = Integer.class)
    JsonNullable<Integer> udpPort = JsonNullable.undefined();

    @Schema(description = "If TLS is enabled.",
            example = "false",
            implementation = Boolean.class)
    JsonNullable<Boolean> tlsEnabled = JsonNullable.undefined();

    @Schema(description = "Lowest TLS version allowed. Possible values: TLS_V1_2, TLS_V1_3",
            example = "TLS_V1_2",
            implementation = Cdri3ENetTlsFltProtocol.class)
    JsonNullable<Cdri3ENetTlsFltProtocol> tlsMinProtocol = JsonNullable.undefined();

    @TcpPortAvailable(required = false)
    @Schema(description = "TLS port.",
            example = "0",
            implementation = Integer.class)
    JsonNullable<Integer> tlsPort = JsonNullable.undefined();

    @Schema(description = "SRTP mode, Possible values: ENABLE, DEMAND, DISABLE",
                example = "DISABLE",
                implementation = SwESdpSecurityMode.class)
    JsonNullable<SwESdpSecurityMode> srtpMode = JsonNullable.undefined();

    @CertExists(required = false)
    @Schema(description = "ID of certificate to be used by SIP server.",
            example = "0",
            implementation = Integer.class)
    JsonNullable<Integer> tlsCertid = JsonNullable.undefined();

    /**
     * No range constraint applies here, so any integer, including a negative one, passes
     * validation.
     */
    @Schema(description = "Sets maximum call's duration in seconds. 0 means infinite.")
    Integer callDuration;

    @Min(30)
    @Max(86400)
    @Schema(description = "Minimal registration expiry.",
            example = "30")
    Integer registrarMinExpiry;

    @Min(30)
    @Max(86400)
    @Schema(description = "Maximal registration expiry.",
            example = "3600")
    Integer registrarMaxExpiry;

    @Schema(description = "SIP Server status. Supported values: OFF, CONFIG, READY, ERROR, ACTIVE",
            example = "OFF")
    PsPortStateAttr status;

    @Schema(description = "TRUE, if IP filtering is enabled")
    Boolean ipFilterEnabled;

    @JsonIgnore
    @AssertTrue(message = "Port must be in range <1, 65535>")
    public boolean isValidPort() {
        // A port is only checked when it is present and non-null, and it must lie in 1 to 65535.
        // For example, 0 or 65536 gives false, while 5060 passes and so does an undefined port.
        // The first port out of range ends the check.
        if ((udpPort != null) && udpPort.isPresent() && (udpPort.get() != null)) {
            if ((udpPort.get() <= 0) || (udpPort.get() >= 65536)) {
                return false;
            }
        }

        if ((tcpPort != null) && tcpPort.isPresent() && (tcpPort.get() != null)) {
            if ((tcpPort.get() <= 0) || (tcpPort.get() >= 65536)) {
                return false;
            }
        }

        if ((tlsPort != null) && tlsPort.isPresent() && (tlsPort.get() != null)) {
            if ((tlsPort.get() <= 0) || (tlsPort.get() >= 65536)) {
                return false;
            }
        }

        return true;
    }
}
