/*
 * Request body with one boolean flag per sink statistics counter. Each flag shares its name with a
 * counter in SinkstatJson. Lombok generates the accessors and a Fields class of name constants.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

/**
 * The fields are primitive booleans, so a flag left out of the request body reads as false rather
 * than null.
 */
@FieldNameConstants
public class ResetSinkstatJson {
    /**
     * Lombok names this getter isResetOverrun, and every other boolean field here follows the same
     * is-prefix pattern.
     */
    @Getter
    @Setter
    @Schema(example = "true", description = "Reset to 0 number of buffer overruns")
    private boolean resetOverrun;

    @Getter
    @Setter
    @Schema(example = "true", description = "Reset to 0 number of buffer underruns")
    private boolean resetUnderrun;

    @Getter
    @Setter
    @Schema(example = "false", description = "Reset to 0 number of corrections per second")
    private boolean resetCorrection;

    @Getter
    @Setter
    @Schema(example = "true", description = "Reset to 0 average delay of the packets in the last minute")
    private boolean resetAvrDelay;

    @Getter
    @Setter
    @Schema(example = "false", description = "Reset to 0 number of received packets")
    private boolean resetRx;

    @Getter
    @Setter
    @Schema(example = "false", description = "Reset to 0 number of lost packets")
    private boolean resetLost;

    @Getter
    @Setter
    @Schema(example = "true", description = "Reset to 0 number of resynchronized packets")
    private boolean resetResync;
}
