/*
 * Pairs paging settings, held in a VoipJson, with calendar settings of GSCalendarJson. Both start
 * undefined, so a request may carry either section alone. @Schema shows the inner type in the
 * docs.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@Getter
@Setter
@FieldNameConstants
public class SchedulingAndContentJson {

  @Schema(implementation = VoipJson.class)
  private JsonNullable<VoipJson> paging = JsonNullable.undefined();

  @Schema(implementation = GSCalendarJson.class)
  private JsonNullable<GSCalendarJson> calendar = JsonNullable.undefined();
}
