/*
 * Expresses a play window as two offsets in minutes, each anchored to either the opening or the
 * closing time, so the window moves with the site's hours. The generated equality compares all
 * four fields, so equal windows collapse in sets.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A play time relative to the opening hours: start and end are offsets in minutes from the
 * opening or the closing time.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class RelativeOpenTimeJson {

    /**
     * Picks the anchor of one offset; the start and the end choose their anchors independently.
     */
    public enum RelativeTo {
        OPENING,
        CLOSING
    }

    @Schema(description = "Start offset in minutes", example = "60")
    private Integer relativeStartOffset;

    @Schema(description = "What the start offset is relative to", example = "OPENING")
    private RelativeTo startRelativeTo;

    @Schema(description = "End offset in minutes", example = "10")
    private Integer relativeEndOffset;

    @Schema(description = "What the end offset is relative to", example = "CLOSING")
    private RelativeTo endRelativeTo;
}
