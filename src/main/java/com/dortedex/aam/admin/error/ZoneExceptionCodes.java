/*
 * Error codes for zone handling. Unlike the sibling enums, each constant also records how many
 * placeholders its message expects, exposed through getNumberOfParams. A caller can compare that
 * count with the arguments it holds before formatting the message.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

public enum ZoneExceptionCodes implements ExceptionCodes {
    /**
     * DEFAULT has an empty message and no parameters.
     */
    DEFAULT("", 0),
    AXIS_AAM_ZONE_CREATION_ERROR("Zone creation error", 0),
    AXIS_AAM_ZONE_UPDATE_ERROR("Zone update error", 0),
    AXIS_AAM_ZONE_NOT_EXISTS("Zone with ID [{0}] does not exist.", 1),
    AXIS_AAM_ZONE_WITH_TYPE_NOT_EXISTS("[{0}] zone with ID [{1}] does not exist.", 2),
    AXIS_AAM_ZONE_SOURCE_NOT_EXISTS("Zone source with ID [{0}] does not exist.", 1),
    AXIS_AAM_ZONE_SOURCE_NOT_FOUND_IN_ZONE("Zone source with ID=[{0}] not found in zone [{1}]", 2),
    AXIS_AAM_PROPERTIES_FOR_ZONE_NOT_FOUND("Properties for zone with ID=[{0}] not found.", 1),
    AXIS_AAM_TRANSFORM_ZONE_AND_SITE("Trying to transform to json zone and site together or none at all", 0),
    AXIS_AAM_SITE_OR_ZONE_NOT_FOUND("No site or zone found for propId: [{0}]", 1),
    /**
     * The limit of 10 levels is fixed in the text, so this code takes no parameters.
     */
    AXIS_AAM_MAX_ZONES_LEVELS("Maximum levels number 10 would exceed", 0),
    AXIS_AAM_VOLUME_OFFSET_OUT_OF_RANGE("Volume offsets [{0}] out of range.", 1),
    AXIS_AAM_VOLUME_LIMIT_OUT_OF_RANGE("Volume limits ([{0}]) out of range.", 1),
    AXIS_AAM_VOLUME_LIST_OVERSIZE("Returned zone volumes list has size [{0}]", 1),
    AXIS_AAM_ZONE_IN_CALL("Physical zones [{0}] is being called by another operator.", 1),
    AXIS_AAM_SINK_IN_CALL("Device with sink [{0}] is being called.", 1);

    private final String message;
    /**
     * Number of slots in the message: 0 for fixed text, 1 for {0} alone, 2 for {0} and {1}. The
     * value is set by hand, not derived from the text, so it must be changed together with any
     * changed template.
     */
    private final int numberOfParams;

    ZoneExceptionCodes(String message, int numberOfParams) {
        this.message = message;
        this.numberOfParams = numberOfParams;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getNumberOfParams() {
        return numberOfParams;
    }
}
