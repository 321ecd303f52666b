/*
 * Carries one set of opening hours between the API's JSON and Java: an optional name, the day the
 * week starts on, and one entry for each weekday. The name and day fields start as
 * JsonNullable.undefined(), so a field left out of the request body stays undefined and can be
 * told apart from one sent as an explicit null. Lombok generates the getters, the setters and the
 * field-name constants.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.site;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

/**
 * An Opening Hours object is mapped to json here
 *
 */
@FieldNameConstants
@Getter
@Setter
public class OpeningHoursJson {
  @Schema(description = "A name of these opening hours", implementation = String.class)
  private JsonNullable<String> name = JsonNullable.undefined();
  /**
   * A plain Integer, unlike the other fields, so a missing value and a JSON null both end up as
   * null; by the schema text, 1 means Monday.
   */
  @Schema(description = "Day the week should start with in scheduler or opening hours. 1 is monday, 2 is tuesday, ...")
  private Integer startingDay;
  /**
   * Each weekday field holds its own OpeningHoursDayJson and follows the same
   * undefined-versus-null rule as the name.
   */
  @Schema(description = "Monday", implementation = OpeningHoursDayJson.class)
  private JsonNullable<OpeningHoursDayJson> monday = JsonNullable.undefined();
  @Schema(description = "Tuesday", implementation = OpeningHoursDayJson.class)
  private JsonNullable<OpeningHoursDayJson> tuesday = JsonNullable.undefined();
  @Schema(description = "Wednesday", implementation = OpeningHoursDayJson.class)
  private JsonNullable<OpeningHoursDayJson> wednesday = JsonNullable.undefined();
  @Schema(description = "Thursday", implementation = OpeningHoursDayJson.class)
  private JsonNullable<OpeningHoursDayJson> thursday = JsonNullable.undefined();
  @Schema(description = "Friday", implementation = OpeningHoursDayJson.class)
  private JsonNullable<OpeningHoursDayJson> friday = JsonNullable.undefined();
  @Schema(description = "Saturday", implementation = OpeningHoursDayJson.class)
  private JsonNullable<OpeningHoursDayJson> saturday = JsonNullable.undefined();
  @Schema(description = "Sunday", implementation = OpeningHoursDayJson.class)
  private JsonNullable<OpeningHoursDayJson> sunday = JsonNullable.undefined();
}
