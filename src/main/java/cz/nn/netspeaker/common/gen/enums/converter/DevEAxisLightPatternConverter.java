/*
 * Binds EnumConverterBase to DevEAxisLightPattern through that enum's Class object, passed from
 * the sole no-argument constructor.
 */
package cz.nn.netspeaker.common.gen.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DevEAxisLightPattern;

public class DevEAxisLightPatternConverter extends EnumConverterBase<DevEAxisLightPattern> {

    public DevEAxisLightPatternConverter() {
        super(DevEAxisLightPattern.class);
    }
}
