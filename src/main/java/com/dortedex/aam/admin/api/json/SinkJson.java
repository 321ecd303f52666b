/*
 * Sink summary with its id, its name, its test tone state and the short form of the zones linked
 * to it.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
public class SinkJson  {

    @Getter
    @Setter
    @Schema(description = "Sink ID", example = "112")
    private  Integer id;

    @Getter
    @Setter
    @Schema(description = "Sink name", example = "sink 1")
    private  String name;

    /**
     * This is a primitive boolean, so it reads false when absent, and Lombok names its getter
     * isTestToneIsPlaying.
     */
    @Getter
    @Setter
    @Schema(description = "True when test tone is playing", example = "false")
    private  boolean testToneIsPlaying;

    @Getter
    @Setter
    private List<ZoneShortJson> zones;
}
