/*
 * Binds EnumConverterBase to DevEAxisLightType through that enum's Class object, passed from the
 * sole no-argument constructor.
 */
package cz.nn.netspeaker.common.gen.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DevEAxisLightType;

public class DevEAxisLightTypeConverter extends EnumConverterBase<DevEAxisLightType> {

    public DevEAxisLightTypeConverter() {
        super(DevEAxisLightType.class);
    }
}
