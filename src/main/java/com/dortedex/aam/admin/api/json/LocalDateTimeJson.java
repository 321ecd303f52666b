/*
 * Wraps the server's local time in an object so it travels as a named JSON field.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Server local time.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LocalDateTimeJson {

    /**
     * The explicit serializer and deserializer, together with the pattern, fix the form to date
     * and time in whole seconds with no offset. The value is therefore server local time, and a
     * client must not read it as UTC.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @Schema(description = "Local date and time of the server", example = "2024-05-01T12:30:00")
    private LocalDateTime localDateTime;
}
