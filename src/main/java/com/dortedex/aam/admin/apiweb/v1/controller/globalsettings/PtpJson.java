/*
 * Carries PTP clock settings: enable and hardware switches, a domain, event and general ports, and
 * a multicast group. Each is a JsonNullable that starts undefined. A bean-validation check runs as
 * the validPort property, which @JsonIgnore keeps out of JSON. It rejects a request whose event
 * and general ports are the same, with the message "Ports must not be equal."
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.AssertTrue;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@FieldNameConstants
@NoArgsConstructor
@Getter
@Setter
public class PtpJson {

  @Schema(description = "true, if PTP is enabled.", implementation = Boolean.class)
  private JsonNullable<Boolean> enabled = JsonNullable.undefined();

  @Schema(description = "Enable/Disable hardware support.", implementation = Boolean.class)
  private JsonNullable<Boolean> ieee1588 = JsonNullable.undefined();

  @Schema(description = "Logical identifier for the PTP domain.", implementation = Integer.class)
  private JsonNullable<Integer> domain = JsonNullable.undefined();

  @Schema(description = "Port used to transmit EVENT messages, which are critical for clock distribution accuracy",
      implementation = Integer.class)
  private JsonNullable<Integer> eventPort = JsonNullable.undefined();

  @Schema(description = "Port used to transmit GENERAL messages.", implementation = Integer.class)
  private JsonNullable<Integer> generalPort = JsonNullable.undefined();

  @Schema(description = "The multicast group on which the system listens and synchronizes.", implementation = String.class)
  private JsonNullable<String> mcastGroup = JsonNullable.undefined();


  // Only compares ports that were actually sent in the request.
  @JsonIgnore
  @AssertTrue(message = "Ports must not be equal.")
  public boolean isValidPort() {
    // The null checks guard against a setter that stored a null reference instead of a
    // JsonNullable, which would otherwise throw here.
    if(eventPort != null  && generalPort != null && eventPort.isPresent() && generalPort.isPresent()) {
      // JsonNullable equality compares the wrapped values. An event port of 5000 with a general
      // port of 5000 returns false and fails validation, while 5000 with 5001 passes.
      return !eventPort.equals(generalPort);
    }
    return true;
  }
}
