/*
 * Holds the date range, weekdays and display colour of a scheduler period, and exchanges the dates
 * as plain yyyy-MM-dd strings.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The period a scheduler (or a scheduled template) runs in: from startDate to endDate inclusive,
 * on the given days, shown in the given colour.
 */
@Getter
@Setter
@NoArgsConstructor
public class PeriodSchedulerJson {

    /**
     * The explicit java.time serializer and deserializer, together with the string shape and
     * pattern, make the date travel as text like 2021-12-30 rather than as a numeric array,
     * whatever java.time settings the ObjectMapper has.
     */
    @JsonDeserialize(using = LocalDateDeserializer.class)
    @JsonSerialize(using = LocalDateSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @Schema(description = "First day of the period", example = "2021-12-30")
    private LocalDate startDate;

    /**
     * Uses the same format as startDate; a JSON null or a missing field leaves endDate null.
     */
    @JsonDeserialize(using = LocalDateDeserializer.class)
    @JsonSerialize(using = LocalDateSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    @Schema(description = "Last day of the period; null for no end", example = "2022-12-30")
    private LocalDate endDate;

    /**
     * Days travel as enum names in JSON strings, as the example shows.
     */
    @Schema(description = "Days of the week the scheduler runs on", example = "[\"MONDAY\", \"FRIDAY\"]")
    private List<DaysEnum> days;

    @Schema(description = "Id of color", example = "1")
    private Integer colorId;

    @Schema(description = "Hex code of color", example = "#ef5350")
    private String colorHex;
}
