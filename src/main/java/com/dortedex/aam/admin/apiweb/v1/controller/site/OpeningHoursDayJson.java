/*
 * Holds one day's opening and closing times as HH:mm strings, together with whether the day has
 * opening hours at all.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.site;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Opening hours of one day. A close time before the open time runs past midnight; 00:00-00:00 is
 * the whole day.
 */
@Getter
@Setter
@NoArgsConstructor
public class OpeningHoursDayJson {

    /**
     * Times have minute precision: 08:00 is accepted and 08:00:30 fails, and seconds are dropped
     * when a time is written.
     */
    @JsonDeserialize(using = LocalTimeDeserializer.class)
    @JsonSerialize(using = LocalTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
    @Schema(description = "Opening time", type = "string", example = "08:00")
    private LocalTime open;

    /**
     * Under the overnight rule, open 22:00 with close 06:00 spans midnight, and open 00:00 with
     * close 00:00 covers the full 24 hours.
     */
    @JsonDeserialize(using = LocalTimeDeserializer.class)
    @JsonSerialize(using = LocalTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
    @Schema(description = "Closing time", type = "string", example = "18:00")
    private LocalTime close;

    /**
     * This is a Boolean, so it is null when the client omits it.
     */
    @Schema(description = "True if the day has opening hours")
    private Boolean active;
}
