/*
 * Describes one input: its input type, held in the enum-typed name field, and whether mic power is
 * available.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.DevEAxisInputType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InputJson
{
    private DevEAxisInputType name;
    private Boolean micPowerAvailable;
}
