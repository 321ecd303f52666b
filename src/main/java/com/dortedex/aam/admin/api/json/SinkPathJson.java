/*
 * Locates a sink on a device by MAC address and name, with a list of zones as its path. Equality
 * compares all four fields.
 */
package com.dortedex.aam.admin.api.json;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@Getter
@Setter
@EqualsAndHashCode
@FieldNameConstants
public class SinkPathJson {
    int sinkId;
    String deviceMac;
    String deviceName;
    List<ZoneShortJson> path;
}
