/*
 * Holds the privacy beep switch, typed as the enum NetspkEAamDefaultBool rather than Boolean, and
 * the interval between tones in seconds. Both are plain fields, so each is null when not sent.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PrivacyBeepJson {
  @Schema(description = "TRUE if privacy beep should be used.")
  private NetspkEAamDefaultBool enabled;

  @Schema(description = "Interval [s] between tones.")
  private Integer interval;
}
