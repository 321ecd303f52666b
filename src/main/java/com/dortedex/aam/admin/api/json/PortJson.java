/*
 * Suggests a free port block, with the all-arguments constructor taking port, then range.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A suggested port; range is the number of consecutive free ports from port on.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class PortJson {

    @Schema(description = "First free port", example = "5060")
    private Integer port;

    /**
     * The block starts at port itself. For example, port 5060 with range 3 means ports 5060, 5061
     * and 5062 are free.
     */
    @Schema(description = "Number of consecutive free ports", example = "1")
    private Integer range;
}
