/*
 * Reports license status to API clients: a source type, a finer state, the expiry time, the hours
 * left and an OEM flag. The fields are plain references, filled through the no-argument
 * constructor and setters.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import cz.nn.netspeaker.common.gen.enums.LicESourceType;
import cz.nn.netspeaker.common.gen.enums.LicEState;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class LicenseStateJson {

  @Schema(description = "Licence state or null when no found. Preferred way of returning state.")
  private LicESourceType stateType;

  @Schema(description = "More detail about stateType. Null when no exists.")
  private LicEState stateStatus;

  @Schema(description = "What date the licence is valid to.")
  @JsonDeserialize(using = LocalDateTimeDeserializer.class)
  @JsonSerialize(using = LocalDateTimeSerializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
  private LocalDateTime validTo;

  @Schema(description = "How much hours are remaining until license expires.")
  private Integer remainingHours;

  @Schema(description = "Return true when it's an OEM version of AAM. "
      + "In this case then state, stateStatus and stateType may be omitted because no license need to be installed.")
  private Boolean oem;

}
