/*
 * Describes one operator interface web source: the identity the server fills in, the required
 * type, the target that type selects, and the hold-up and visual settings.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.opinterface;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An operator interface web source. ONEWAY uses zoneIds, TWOWAY devSourceId.
 */
@Getter
@Setter
@NoArgsConstructor
public class OpInterfaceJson {

    /**
     * READ_ONLY only shapes the documented schema and does not stop binding; srcId and srcName are
     * meant to be filled in by the server for responses.
     */
    @Schema(description = "Id of the created web source", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer srcId;

    @Schema(description = "Name of the created web source", accessMode = Schema.AccessMode.READ_ONLY)
    private String srcName;

    @NotNull
    @Schema(description = "Type of the operator interface", requiredMode = Schema.RequiredMode.REQUIRED)
    private OpInterfaceTypesEnum type;

    @Schema(description = "IDs of physical zones to speak to (ONEWAY)", example = "[30, 31]")
    private List<Integer> zoneIds;

    @Schema(description = "Id of the device source to call (TWOWAY)")
    private Integer devSourceId;

    @Schema(description = "Hold-up time of the web endpoint")
    private Integer holdup;

    @Schema(description = "TRUE if visual profile should be used. DEFAULT if visual profiles from site should be used. FALSE if no visuals should be used.")
    private NetspkEAamDefaultBool visualProfileEnabled;

    @Schema(description = "Id of visual profile.")
    private Long visualProfileId;

    @Schema(description = "Custom text which overrides default text from visual profile.")
    private String customText;
}
