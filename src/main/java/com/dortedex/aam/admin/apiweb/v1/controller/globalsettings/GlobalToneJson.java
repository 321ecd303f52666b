/*
 * Groups a PrivacyBeepJson and a VoipJson into one object. Both are plain fields, so an absent key
 * leaves null.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GlobalToneJson {
  private PrivacyBeepJson privacyBeep;
  private VoipJson voip;
}
