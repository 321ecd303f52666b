/*
 * Carries one SIP server client as JSON between the web API and the rest of the code. Most fields
 * are JsonNullable, so a request can tell a field left out (undefined) apart from one sent as
 * null, and the whole object is checked by the class-level @SipClientCreate constraint.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipserver;

import com.dortedex.aam.admin.validation.annotation.SipClientCreate;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@Getter
@Setter
@FieldNameConstants
@SipClientCreate
public class SipServerClientJson {
  @Schema(description = "ID of the client.", example = "133")
  Integer id;
  @Schema(description = "Client nice name.", example = "client 133", implementation = String.class)
  JsonNullable<String> name = JsonNullable.undefined();
  @Schema(description = "User ID of the client.", example = "010133",
      implementation = String.class)
  JsonNullable<String> userId = JsonNullable.undefined();
  @Schema(description = "Client’s username for login.", example = "login1",
      implementation = String.class)
  JsonNullable<String> login = JsonNullable.undefined();
  @Schema(description = "Always false.", example = "false", implementation = Boolean.class)
  @JsonProperty("changePassword")
  JsonNullable<Boolean> passwordChange = JsonNullable.of(false);
  @Schema(description = "Always null.", implementation = String.class)
  JsonNullable<String> password = JsonNullable.undefined();
  @Schema(description = "Registration info or null, if the client is not registered.")
  String registeredInfo;
  @Schema(description = "True, if client is disabled", example = "false",
      implementation = Boolean.class)
  JsonNullable<Boolean> disabled = JsonNullable.of(false);
}
