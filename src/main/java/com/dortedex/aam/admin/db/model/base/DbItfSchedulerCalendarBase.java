/*
 * Mutable Lombok bean for one scheduler calendar entry, with its id marked as an IDENTITY-type id
 * for the mapper. starttime uses explicit Jackson java.time handlers, while the other fields use
 * the default mapping.
 */
package com.dortedex.aam.admin.db.model.base;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DbItfSchedulerCalendarBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer length;
    protected Integer schedulerid;
    /**
     * Naming the jsr310 serializer and deserializer directly makes this field convert to and from
     * ISO local date-time text, even when no Java time module is registered on the ObjectMapper.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    protected LocalDateTime starttime;
    protected Integer timeid;
    protected String name;
    /**
     * Nullable Boolean, so an unset deleted flag stays null.
     */
    protected Boolean deleted;
    protected Boolean exception; // Calendar event
}
