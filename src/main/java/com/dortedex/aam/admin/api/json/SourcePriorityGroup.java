/*
 * Maps an integer source priority to one of six fixed, contiguous bands, and maps a stored group
 * id back to its band. priorityGroup scans the constants in declaration order and returns the
 * first one whose upper boundary is not exceeded, so that order is what makes the lookup correct.
 * prevPriority finds the next free slot below the lowest priority already in a group.
 */
package com.dortedex.aam.admin.api.json;

import java.util.Optional;

import lombok.Getter;

/**
 * Priority groups of zone sources. A source priority is an int; a larger value plays over a
 * smaller one. Each group owns the inclusive range [lowerBoundary, upperBoundary]; the ranges are
 * contiguous and ordered LOW < MEDIUM < HIGH < the operator groups. The id is what
 * aam_zone.apipriority stores.
 */
public enum SourcePriorityGroup {
    LOW(1, 0, 9999),
    MEDIUM(2, 10000, 19999),
    HIGH(3, 20000, 29999),
    HIGH_OPERATOR_FILE(4, 30000, 39999),
    HIGH_OPERATOR_SPEAK(5, 40000, 49999),
    HIGH_OPERATOR_CALL(6, 50000, 59999);

    @Getter
    private final int id;
    private final int lowerBoundary;
    private final int upperBoundary;

    SourcePriorityGroup(int id, int lowerBoundary, int upperBoundary) {
        this.id = id;
        this.lowerBoundary = lowerBoundary;
        this.upperBoundary = upperBoundary;
    }

    public int lowerBoundary() {
        return lowerBoundary;
    }

    public int upperBoundary() {
        return upperBoundary;
    }

    /**
     * Null or an unknown id gives LOW, the default group of API sessions.
     */
    public static SourcePriorityGroup getById(Integer id) {
        if (id != null) {
            for (SourcePriorityGroup group : values()) {
                // group.id is an int and id is an Integer, so this comparison unboxes id; the null
                // check above keeps it from throwing.
                if (group.id == id) {
                    return group;
                }
            }
        }
        return LOW;
    }

    /**
     * The group whose range holds the priority. Values below LOW count as LOW, values above the
     * last group as the last group.
     */
    public static SourcePriorityGroup priorityGroup(int priority) {
        SourcePriorityGroup[] groups = values();
        for (SourcePriorityGroup group : groups) {
            // Only the upper boundary is tested. For example, 15000 is past LOW's 9999 but within
            // MEDIUM's 19999, so it gives MEDIUM; -5 stops at LOW.
            if (priority <= group.upperBoundary) {
                return group;
            }
        }
        return groups[groups.length - 1];
    }

    /**
     * The priority just below the given lowest priority of the group, or the group's upper
     * boundary when the group holds no priority yet (null). Empty when the group has no room left
     * below, i.e. its priorities need renumbering.
     */
    public static Optional<Integer> prevPriority(SourcePriorityGroup group, Integer priority) {
        if (priority == null) {
            return Optional.of(group.upperBoundary);
        }
        int prev = priority - 1;
        // Example: MEDIUM with lowest priority 10001 gives 10000, while 10000 gives 9999, which is
        // below the range, so the result is empty. Integer.MIN_VALUE wraps to the maximum int and
        // also gives empty.
        return prev >= group.lowerBoundary && prev <= group.upperBoundary ? Optional.of(prev) : Optional.empty();
    }
}
