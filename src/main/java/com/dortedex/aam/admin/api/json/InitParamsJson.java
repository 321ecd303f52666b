/*
 * Holds three counts as primitive ints, so a property missing from the JSON leaves its count at 0.
 */
package com.dortedex.aam.admin.api.json;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@Getter
@Setter
@FieldNameConstants
public class InitParamsJson
{
    private int devCount;
    private int sourceCount;
    private int zoneCount;
}
