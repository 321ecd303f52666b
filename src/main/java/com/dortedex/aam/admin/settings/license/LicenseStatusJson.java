/*
 * Carries a licence status with its reason and two timestamps between the service and JSON
 * clients.
 */
package com.dortedex.aam.admin.settings.license;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import cz.nn.netspeaker.common.gen.enums.LicEAxisStatus;
import cz.nn.netspeaker.common.gen.enums.LicEAxisStatusReason;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Licence status derived from the current licence state row; the constructor takes status,
 * reason, expiry, warning.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LicenseStatusJson {

    @Schema(description = "Licence status")
    private LicEAxisStatus status;

    @Schema(description = "Why the status is not plainly licensed; null when it is")
    private LicEAxisStatusReason reason;

    /**
     * Read and written as text with second precision and no zone or offset, so fractions of a
     * second are dropped on output and text carrying them or an offset does not parse.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @Schema(description = "When the status expires")
    private LocalDateTime expiry;

    /**
     * Uses the same text format as expiry, so both fields round-trip the same way.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @Schema(description = "From when the expiry is warned of")
    private LocalDateTime warning;
}
