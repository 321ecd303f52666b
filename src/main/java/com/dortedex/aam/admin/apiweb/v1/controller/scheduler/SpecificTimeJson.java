/*
 * Holds one start/end pair of local date-times for a scheduler, serialized as zone-less strings
 * with second precision. Equality covers both fields, so duplicate pairs compare equal.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A play time; endTime is null for a source that plays once through (announcements).
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class SpecificTimeJson {

    /**
     * The pattern requires seconds and allows no zone or offset, so 2021-12-30T12:00:00 parses
     * while 2021-12-30T12:00 or a trailing Z fails to deserialize.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @Schema(description = "Start time", example = "2021-12-30T12:00:00")
    private LocalDateTime startTime;

    /**
     * Uses the same pattern as startTime and may be null for a source that plays once through.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @Schema(description = "End time", example = "2021-12-30T13:00:00")
    private LocalDateTime endTime;
}
