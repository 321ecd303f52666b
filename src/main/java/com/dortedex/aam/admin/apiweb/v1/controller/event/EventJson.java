/*
 * JSON model of a scheduled event, checked with Bean Validation. Field constraints cover the name,
 * the colour, the visual profile and the custom text, and the class-level EventTimes applies to
 * the object as a whole. Most fields are marked READ_ONLY in the OpenAPI schema; the name, the
 * from and to times, the colour fields and exception are left writable there. The times are read
 * and written as minute-precision strings with no seconds or zone.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.event;

import com.dortedex.aam.admin.api.json.EventSourceJson;
import com.dortedex.aam.admin.validation.annotation.ColorExists;
import com.dortedex.aam.admin.validation.annotation.EventTimes;
import com.dortedex.aam.admin.validation.annotation.SupportedCharset;
import com.dortedex.aam.admin.validation.annotation.VisualProfileExists;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * EventTimes sits on the class, so its validator receives the whole EventJson rather than a single
 * field value.
 */
@NoArgsConstructor
@EventTimes
@Getter
@Setter
public class EventJson {

    @Schema(description = "Id of event", example = "11", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer id;

    @Schema(description = "Id of zone", example = "12", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer zoneId;

    @ArraySchema(schema = @Schema(description = "Set of event sources", implementation = EventSourceJson.class, accessMode = Schema.AccessMode.READ_ONLY))
    private List<@Valid EventSourceJson> sources;

    @Schema(description = "Category of sources", implementation = NetspkEAamSourceCategory.class, accessMode = Schema.AccessMode.READ_ONLY)
    private NetspkEAamSourceCategory category;

    @Schema(description = "Id of event scheduler", example = "21", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer schedulerId;

    @Schema(description = "Id of template", example = "21", accessMode = Schema.AccessMode.READ_ONLY)
    private Long templateId;

    @Schema(description = "Name of template", example = "21", accessMode = Schema.AccessMode.READ_ONLY)
    private String templateName;

    /**
     * NotBlank rejects null, an empty string and a string of only whitespace.
     */
    @Schema(description = "Name of event", example = "Example event")
    @NotBlank
    private String name;

    /**
     * The explicit serializer and deserializer, together with the JsonFormat pattern, fix the wire
     * format to year, month, day, hour and minute joined by a literal T, and the same format
     * applies to the to field.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm")
    @Schema(description = "From which date and time, including", example = "yyyy-MM-dd'T'HH:mm")
    private LocalDateTime from;

    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm")
    @Schema(description = "To which date and time, including", example = "yyyy-MM-dd'T'HH:mm")
    private LocalDateTime to;

    /**
     * ColorExists with required=false lets colorId be omitted, while a supplied id must pass the
     * existence check.
     */
    @ColorExists(required = false)
    @Schema(description = "Id of color", example = "1")
    private Integer colorId;

    /**
     * Accepts # followed by exactly six or exactly three hex digits in either case: "#ef5350" and
     * "#FFF" pass, "#ef53" and "ef5350" fail. A null value passes, because Pattern ignores null.
     */
    @Pattern(regexp = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")
    @Schema(description = "Hex code of color", example = "#ef5350")
    private String colorHex;

    /**
     * Has no Schema annotation, so the API docs show it without a description or an access mode.
     */
    private Boolean exception;

    @Schema(description = "Name of event scheduler", example = "Scheduler example", accessMode = Schema.AccessMode.READ_ONLY)
    private String schedulerName;

    @Schema(description = "Id of event scheduler color", example = "21", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer schedulerColorId;

    @Schema(description = "Hex code of event scheduler color", example = "#ef5350", accessMode = Schema.AccessMode.READ_ONLY)
    private String schedulerColorHex;

    @Schema(description = "True if event is not repeated", example = "#ef5350", accessMode = Schema.AccessMode.READ_ONLY)
    private Boolean singleEvent;

    @Schema(description = "True if event should start to play automatically", accessMode = Schema.AccessMode.READ_ONLY)
    private Boolean autostart;

    @Schema(description = "TRUE if visual profile should be used. DEFAULT if visual profiles from site should be used. FALSE if no visuals should be used. Only for category ANNOUNCEMENT.", accessMode = Schema.AccessMode.READ_ONLY)
    private NetspkEAamDefaultBool visualProfileEnabled;

    /**
     * READ_ONLY only shapes the generated API docs; a value that arrives in a request is still
     * deserialized and checked by VisualProfileExists, and required=false allows null.
     */
    @Schema(description = "Id of visual profile.", accessMode = Schema.AccessMode.READ_ONLY)
    @VisualProfileExists(required = false)
    private Long visualProfileId;

    /**
     * SupportedCharset with required=false allows null, while any text that is present must pass
     * the charset check.
     */
    @Schema(description = "Custom text which overrides default text from visual profile. Only for type PAGING", accessMode = Schema.AccessMode.READ_ONLY)
    @SupportedCharset(required = false)
    private String customText;
}
