/*
 * Wraps a single site name string, and the all-arguments constructor builds it in one call.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SiteNameJson {
  private String siteName;
}
