/*
 * Carries audio transport settings for the JSON API: TCP and TLS switches and ports, certificate
 * and profile ids, stream encryption, an outgoing stream port, TTL, and multicast and port ranges.
 * Most fields are JsonNullable and start undefined. A key left out of the request therefore stays
 * undefined, while one sent as null becomes present with a null value.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@Getter
@Setter
@NoArgsConstructor
@FieldNameConstants
public class GSAudioJson {
  /**
   * These are plain Booleans, unlike the fields below, so an omitted key and an explicit null both
   * leave null.
   */
  private Boolean tcpEnabled;
  private Boolean tlsEnabled;
  @Schema(implementation = Integer.class)
  private JsonNullable<Integer> tcpPort = JsonNullable.undefined();
  @Schema(implementation = Integer.class)
  private JsonNullable<Integer> tlsPort = JsonNullable.undefined();
  @Schema(implementation = Integer.class)
  private JsonNullable<Integer> certId = JsonNullable.undefined();
  @Schema(implementation = Integer.class)
  private JsonNullable<Integer> audioProfile = JsonNullable.undefined();
  @Schema(implementation = Boolean.class)
  private JsonNullable<Boolean> streamEncryptEnabled = JsonNullable.undefined();
  /**
   * The bounds are inclusive, so 1024 and 65535 pass while 80 or 70000 fail.
   */
  @Min(1024)
  @Max(65535)
  @Schema(implementation = Integer.class)
  private JsonNullable<Integer> outStreamPort = JsonNullable.undefined();

  @Schema(implementation = Integer.class)
  private JsonNullable<Integer> ttl = JsonNullable.undefined();
  /**
   * This pins the JSON key, because the Lombok getter getMCastRange would otherwise map to a name
   * with a lowercase second letter.
   */
  @JsonProperty("mCastRange")
  @Schema(implementation = MCastRangeJson.class)
  private JsonNullable<MCastRangeJson> mCastRange = JsonNullable.undefined();
  @Schema(implementation = PortRangeJson.class)
  private JsonNullable<PortRangeJson> portRange = JsonNullable.undefined();
}
