/*
 * Wraps a list of hardware bindings under the JSON property hws.
 */
package com.dortedex.aam.admin.api.json;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@Getter
@Setter
@FieldNameConstants
public class HwEndpointJson
{
    /**
     * Package-private and preset to an empty list, so a request that omits hws yields an empty
     * list, though an explicit null still replaces it.
     */
    List<MediaHwBindJson> hws = new ArrayList<>();
}
