/*
 * Ties the shared enum conversion in EnumConverterBase to NetspkEAamZoneType by handing the enum's
 * class object to the base constructor.
 */
package cz.nn.netspeaker.common.gen.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

public class NetspkEAamZoneTypeConverter extends EnumConverterBase<NetspkEAamZoneType> {

    public NetspkEAamZoneTypeConverter() {
        super(NetspkEAamZoneType.class);
    }
}
