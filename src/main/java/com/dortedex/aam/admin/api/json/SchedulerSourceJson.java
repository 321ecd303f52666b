/*
 * Names the source a scheduler plays, either by source id or, for file schedulers, by a library
 * item, together with its priority group. The type and subtype fields are output only.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.validation.annotation.SourceExists;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceSubtype;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The no-argument constructor lets the object be built empty and filled through the setters. The
 * all-arguments constructor takes all five fields in declaration order.
 */
@NoArgsConstructor
@AllArgsConstructor
public class SchedulerSourceJson {

    @Getter
    @Setter
    @Schema(description = "ID of source", example = "123")
    @SourceExists(required = false)
    private Integer sourceId;

    @Getter
    @Setter
    @Schema(description = "Detail of the playing single file. Filled only for PLAYFILE type schedulers. When setting file only id is relevant.")
    private LibraryItemJson libraryItem;

    @Getter
    @Setter
    @Schema(description = "Priority group of source.", implementation = SourcePriorityGroup.class, example = "MEDIUM")
    private SourcePriorityGroup priorityGroup;

    /**
     * The schema marks this field read-only, so it appears in responses but is not part of the
     * documented request.
     */
    @Getter
    @Setter
    @Schema(description = "Type of sources", implementation = NetspkEAamSourceType.class, accessMode = Schema.AccessMode.READ_ONLY)
    private NetspkEAamSourceType sourceType;

    @Getter
    @Setter
    @Schema(description = "Subtype of sources", implementation = NetspkEAamSourceSubtype.class, accessMode = Schema.AccessMode.READ_ONLY)
    private NetspkEAamSourceSubtype sourceSubtype;

    /**
     * Fills only the three client-settable fields and leaves sourceType and sourceSubtype null
     * until they are set separately.
     */
    public SchedulerSourceJson(Integer sourceId, LibraryItemJson libraryItem, SourcePriorityGroup priorityGroup) {
        this.sourceId = sourceId;
        this.libraryItem = libraryItem;
        this.priorityGroup = priorityGroup;
    }
}
