/*
 * Serves as the base of the event log entries, and its schema lists the configuration, playback
 * and system items as the possible shapes. It holds the fields common to those entries. Category
 * has no setter and is protected, so only subclasses can assign it. Severity starts as INFO unless
 * it is changed.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.enums.EventCategory;
import com.dortedex.aam.admin.enums.EventSeverity;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import cz.nn.common.enums.DbitfEUpdateType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@Schema(oneOf = { ConfigurationEventLogItem.class, PlaybackEventLogItem.class, SystemEventLogItem.class })
public abstract class AbstractEventLogItem {

	@Schema(description = "Id of event")
	private String id;

	// set by subclasses only
	@Setter(AccessLevel.NONE)
	@Schema(description = "Event category", implementation = EventCategory.class)
	protected EventCategory category;

	// Defaults to INFO, so an item built without setting a severity still carries a level.
	@Schema(description = "Severity level of the event", implementation = EventSeverity.class)
	private EventSeverity severity = EventSeverity.INFO;

	@Schema(description = "Id of origin which triggered the event.")
	private String originKey;

	@Schema(description = "Key of object")
	private String objectKey;

	@Schema(description = "Type of object")
	private DbitfEUpdateType objectType;

	// With the explicit JSR-310 serializer, deserializer and pattern, time is read and written as
	// a local string with exactly three fraction digits and no zone or offset.
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
	@Schema(description = "Date and time of event occurrence")
	private LocalDateTime time;

	// Protected, so items are only created through subclasses.
	protected AbstractEventLogItem() {
	}
}
