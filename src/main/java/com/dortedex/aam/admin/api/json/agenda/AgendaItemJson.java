/*
 * One agenda line, covering both a calendar event produced by a scheduler and a session already
 * playing; status tells which state the item is in. from and to are local date-times with no zone
 * or offset, written and read as text at minute precision.
 */
package com.dortedex.aam.admin.api.json.agenda;

import com.dortedex.aam.admin.enums.AgendaItemStatus;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionOwnerType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One agenda entry: a scheduled event or a running session. A removal notification carries only
 * schedulerId.
 */
@Getter
@Setter
@NoArgsConstructor
public class AgendaItemJson {

    @Schema(description = "Id of the scheduler")
    private Integer schedulerId;

    @Schema(description = "Id of the calendar event")
    private Integer eventId;

    @Schema(description = "Name of the item")
    private String name;

    @Schema(description = "Status of the item")
    private AgendaItemStatus status;

    /**
     * The serializer and deserializer are named explicitly, and both take the pattern from
     * JsonFormat. As a result, seconds and fractions are dropped on output, and input text must
     * hold exactly hours and minutes after the T, so 08:15 parses but 08:15:30 fails.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm")
    @Schema(description = "Start of the item")
    private LocalDateTime from;

    /**
     * Uses the same minute-precision format as from; the class itself does not relate the two
     * values.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm")
    @Schema(description = "End of the item")
    private LocalDateTime to;

    @Schema(description = "Name of the SIP caller of a paging session")
    private String sipCallerName;

    @Schema(description = "Owner type of the session")
    private NetspkEAamSessionOwnerType ownerType;
}
