/*
 * Reports one session of a source: its id, the source id and name, the stream status, any error
 * details and a timestamp.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.enums.StreamStatus;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

public class SessionJson {
    @Getter
    @Setter
    private Integer id;

    @Getter
    @Setter
    private Integer sourceId;

    @Getter
    @Setter
    private String sourceName;

    @Getter
    @Setter
    private StreamStatus status;

    @Getter
    @Setter
    private ErrorJson errorData;

    /**
     * The jsr310 serializer and deserializer use a pattern that stops at minutes. Seconds are
     * dropped when the value is written, and input strings carry only the date, hour and minute.
     */
    @Getter
    @Setter
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm")
    private LocalDateTime time;
}
