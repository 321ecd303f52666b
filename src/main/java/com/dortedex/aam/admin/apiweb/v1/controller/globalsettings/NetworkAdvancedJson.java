/*
 * Bundles the Bonjour and PTP network options. Each is a JsonNullable that starts undefined, so
 * either section can be left out of a request. @Schema names the inner type for the docs.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@Getter
@Setter
@FieldNameConstants
public class NetworkAdvancedJson {

  @Schema(implementation = BonjourJson.class)
  private JsonNullable<BonjourJson> bonjour = JsonNullable.undefined();

  @Schema(implementation = PtpJson.class)
  private JsonNullable<PtpJson> ptp = JsonNullable.undefined();
}
