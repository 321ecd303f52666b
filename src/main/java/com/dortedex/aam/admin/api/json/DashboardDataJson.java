/*
 * Aggregates everything the dashboard status panel shows: site flags, nested volume and device
 * summaries, and the state of the latest multicast check. The flags are primitives, so an unset
 * flag serialises as false. The two multicast times are null unless the corresponding phase of the
 * check applies.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.enums.AamResultStatus;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Status summary shown on the dashboard. The two times are set only from the latest multicast
 * check: plannedEndTime while it runs, endTime once it ended.
 */
@Getter
@Setter
@NoArgsConstructor
public class DashboardDataJson {

    /**
     * Primitive booleans default to false, so a flag never computed reads as disabled.
     */
    @Schema(description = "True if the site is enabled")
    private boolean siteEnabled;

    @Schema(description = "True if the site is muted")
    private boolean siteMuted;

    /**
     * Nested object built with its own constructor, in the order music, announcement, paging.
     */
    @Schema(description = "Mute state of the content categories")
    private DashboardVolumesData volumesData;

    @Schema(description = "Device counters")
    private DashboardDevicesData devicesData;

    @Schema(description = "True if a node uses a network interface address that is not valid")
    private boolean invalidInterface;

    @Schema(description = "True if a downloaded update is ready to install")
    private boolean updateReady;

    @Schema(description = "True while a multicast check runs")
    private boolean multicastCheckerRunning;

    /**
     * Unlike the boolean flags, this field is an object and may be null.
     */
    @Schema(description = "Result of the latest multicast check")
    private AamResultStatus multicastCheckerResultStatus;

    /**
     * The explicit serializer and deserializer, together with the pattern, write whole seconds
     * with no fraction and no offset, in server local time.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @Schema(description = "Planned end of the running multicast check")
    private LocalDateTime plannedEndTime;

    /**
     * Uses the same fixed pattern as plannedEndTime, so both times parse the same way on the
     * client.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @Schema(description = "End of the latest finished multicast check")
    private LocalDateTime endTime;
}
