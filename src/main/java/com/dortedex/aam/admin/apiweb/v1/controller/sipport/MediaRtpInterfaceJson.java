/*
 * Both bounds count, so the example range 10000 to 11999 gives 11999 − 10000 + 1 = 2000 ports.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipport;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * UDP port range (inclusive) of the RTP media interface.
 */
@Getter
@Setter
@NoArgsConstructor
public class MediaRtpInterfaceJson {

    @Schema(description = "First UDP port", example = "10000")
    private Integer udpMin;

    @Schema(description = "Last UDP port", example = "11999")
    private Integer udpMax;
}
