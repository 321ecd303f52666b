/*
 * Calendar global settings: which day starts the week, as a 0 to 6 id, and the lifetime of a
 * queued session. Both are boxed, so either may be null.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class GSCalendarJson {

    @Schema(description = "Day the week starts with, as a day-of-week id: 0 is Sunday, 1 Monday, ... 6 Saturday", example = "1")
    private Integer startingDay;

    @Schema(description = "Lifetime of a queued session", example = "60")
    private Integer queueTimeout;
}
