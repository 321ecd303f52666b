/*
 * Pairs a device id with an optional source id on that device; only id is marked required in the
 * schema.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeviceWithSource {

    @Schema(description = "Unique device id", example = "dev_15", requiredMode = Schema.RequiredMode.REQUIRED)
    String id;
    @Schema(description = "Unique device source id", example = "dsc_15", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    String sourceId;

}
