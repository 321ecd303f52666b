/*
 * JSON shape of one SIP paging configuration returned by the paging configurations endpoint.
 * Lombok generates the getters and setters, and PagingConfigService fills it from a source.
 */
package com.dortedex.aam.admin.operationalapi.paging;

import com.dortedex.aam.admin.operationalapi.targets.DeviceWithSource;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PagingConfigJson {

  @Schema(description = "Extension number for SIP dialing", example = "3256")
  private String extension;

  @Schema(description = "Descriptive name of this paging", example = "Kitchen")
  private String niceName;

  @Schema(description = "ID of paging source", example = "pac_16")
  private String id;

  @Schema(description = "Type of paging. Allowed values: ONEWAY, TWOWAY", example = "TWOWAY")
  private String type;

  @Schema(description = "IDs of destinations (ONEWAY) or specific device (TWOWAY)", implementation = String[].class, example = "[\"zon_12\", \"zon_13\"]")
  private List<String> targets;

  /**
   * Stays null for ONEWAY entries, because the service sets it only in its two-way branch.
   */
  @Schema(description = "Only for TWOWAY")
  private DeviceWithSource duplexDevice;

}
