/*
 * Translates between the three priorities the Operational API exposes and the internal
 * SourcePriorityGroup. The round trip is lossy, because several internal groups collapse into HIGH
 * on the way out.
 */
package com.dortedex.aam.admin.api.json;

/**
 * Priorities offered by the Operational API. Operator groups read as HIGH.
 */
public enum ApiPriorityGroup {
    LOW,
    MEDIUM,
    HIGH;

    /**
     * Maps a stored SourcePriorityGroup id (aam_zone.apipriority) to the API priority.
     */
    public static ApiPriorityGroup convertToApiPriority(Integer sourcePriorityGroupId) {
        return switch (SourcePriorityGroup.getById(sourcePriorityGroupId)) {
            case LOW -> LOW;
            case MEDIUM -> MEDIUM;
            // Every SourcePriorityGroup other than LOW and MEDIUM lands here.
            default -> HIGH;
        };
    }

    /**
     * A null argument makes the switch throw NullPointerException. Since the switch is exhaustive,
     * a new constant will not compile until it is mapped.
     */
    public static SourcePriorityGroup convertToSourcePriority(ApiPriorityGroup apiPriorityGroup) {
        return switch (apiPriorityGroup) {
            case LOW -> SourcePriorityGroup.LOW;
            case MEDIUM -> SourcePriorityGroup.MEDIUM;
            case HIGH -> SourcePriorityGroup.HIGH;
        };
    }
}
