/*
 * Holds the JSON form of one SIP trunk, meaning a proxy and registrar with optional credentials
 * and keep-alive settings, described for OpenAPI by @Schema. Every field is a JsonNullable that
 * starts as undefined, so a body can omit, null out or set each one separately. Three boolean
 * fields are exposed under different JSON names, and both Jackson and Gson use those names. Two
 * @AssertTrue methods add cross-field checks: proxy and registrar ports must be in range, and the
 * password must be no longer than 165 characters.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipserver;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.AssertTrue;
import jakarta.validation.constraints.Min;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@FieldNameConstants
@Getter
@Setter
@NoArgsConstructor
public class SipServerTrunkJson {

    // ID of the trunk.
    @Schema(description = "ID of the trunk.",
            example = "13",
            implementation = Integer.class)
    JsonNullable<Integer> id = JsonNullable.undefined();

    @Schema(description = "Trunk nice name.",
            example = "My trunk 13",
            implementation = String.class)
    JsonNullable<String> name = JsonNullable.undefined();

    @Schema(description = "Address of the proxy server.",
            example = "sip.example",
            implementation = String.class)
    JsonNullable<String> proxyAddress = JsonNullable.undefined();

    @Schema(description = "Port of the proxy server.",
            example = "5067",
            implementation = Integer.class)
    JsonNullable<Integer> proxyPort = JsonNullable.undefined();

    @Schema(description = "Protocol for the proxy server (Values: UDP, TCP, TLS).",
            example = "UDP",
            implementation = SipEMsgTransport.class)
    JsonNullable<SipEMsgTransport> proxyTransport = JsonNullable.undefined();

    @Schema(description = "Flag, if the trunk is default for the SIP server.",
            example = "false",
            implementation = Boolean.class)
    @JsonProperty("isDefault")
    @SerializedName("isDefault")
    JsonNullable<Boolean> defaultAccount = JsonNullable.undefined();

    @Schema(description = "Flag, if the credentials are used.",
            example = "true",
            implementation = Boolean.class)
    @JsonProperty("hasAuthentication")
    @SerializedName("hasAuthentication")
    JsonNullable<Boolean> authentication = JsonNullable.undefined();

    @Schema(description = "Username, may be null, if credentials are not used.",
            example = "my login 1",
            implementation = String.class)
    JsonNullable<String> login = JsonNullable.undefined();

    /**
     * Only the length of this value is checked, by hasPasswordCorrectLength.
     */
    @Schema(description = "Password is always null in the response.",
            implementation = String.class)
    JsonNullable<String> password = JsonNullable.undefined();

    @Schema(description = "Flag, is the registrar server is used.",
            example = "true",
            implementation = Boolean.class)
    @JsonProperty("hasRegistration")
    @SerializedName("hasRegistration")
    JsonNullable<Boolean> registration = JsonNullable.undefined();

    @Schema(description = "Interval that indicates how long the registration is valid.",
            example = "3600",
            implementation = Integer.class)
    JsonNullable<Integer> registrationExpiry = JsonNullable.undefined();

    @Schema(description = "Interval to re-register after a registration failure",
            example = "30",
            implementation = Integer.class)
    JsonNullable<Integer> registrationRetrytout = JsonNullable.undefined();

    @Schema(description = "User ID for the remote server.",
            example = "101",
            implementation = String.class)
    JsonNullable<String> remoteUserId = JsonNullable.undefined();

    @Schema(description = "Address of the registrar server.",
            example = "sip.example",
            implementation = String.class)
    JsonNullable<String> registrarAddress = JsonNullable.undefined();

    @Schema(description = "Port of the registrar server.",
            example = "5060",
            implementation = Integer.class)
    JsonNullable<Integer> registrarPort = JsonNullable.undefined();

    @Schema(description = "Protocol for the registrar server (Values: UDP, TCP, TLS).",
            example = "UDP",
            implementation = SipEMsgTransport.class)
    JsonNullable<SipEMsgTransport> registrarTransport = JsonNullable.undefined();

    /**
     * READ_ONLY only marks the field in the OpenAPI schema and does not by itself stop a client
     * from sending it.
     */
    @Schema(description = "Status of the registration.",
            example = "200 OK",
            accessMode = Schema.AccessMode.READ_ONLY,
            implementation = String.class)
    JsonNullable<String> regStatus = JsonNullable.undefined();

    @Schema(description = "Flag about enabling sending regular option packet to remote server to keep alive connection through NAT.",
            example = "false",
            implementation = Boolean.class)
    JsonNullable<Boolean> connectionKeepaliveFlag = JsonNullable.undefined();

    @Min(30)
    @Schema(description = "How often to send regular option packet to remote server to keep alive connection through NAT.",
            example = "false",
            implementation = Integer.class)
    JsonNullable<Integer> connectionKeepaliveTimeout = JsonNullable.undefined();

    @Schema(description = "Response (status code) of option packet from remote SIP server",
            example = "200",
            accessMode = Schema.AccessMode.READ_ONLY,
            implementation = String.class)
    JsonNullable<String> connectionKeepAliveStatus = JsonNullable.undefined();

    @Schema(description = "True, if trunk is disabled",
            example = "false",
            implementation = Boolean.class)
    JsonNullable<Boolean> disabled = JsonNullable.undefined();

    @JsonIgnore
    @AssertTrue(message = "Port must be in range <1, 65535>")
    public boolean isValidPort() {
        // Undefined and present-null both collapse to null here, so either one skips the range
        // check. A proxy port of 0 returns false, 65535 passes, and 65536 returns false.
        final Integer pp = ((proxyPort != null) && proxyPort.isPresent()) ? proxyPort.get() : null;
        if (pp != null) {
            if ((pp <= 0) || (pp >= 65536)) {
                return false;
            }
        }

        // The registrar port follows the same 1 to 65535 rule, and it is only reached once the
        // proxy port has passed.
        final Integer rp = ((registrarPort != null) && registrarPort.isPresent()) ? registrarPort.get() : null;
        if (rp != null) {
            if ((rp <= 0) || (rp >= 65536)) {
                return false;
            }
        }

        return true;
    }

    @JsonIgnore
    @AssertTrue(message = "Password length exceeds 165 characters")
    public boolean hasPasswordCorrectLength() {
        // The terms are checked from left to right, so length() is only called on a present,
        // non-null value. An undefined password or a null one passes, a 165-character password
        // passes, and a 166-character password fails.
        return !password.isPresent() || password.get() == null || password.get().length() <= 165;
    }

}
