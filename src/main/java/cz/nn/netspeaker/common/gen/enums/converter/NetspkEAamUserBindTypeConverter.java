/*
 * Binds EnumConverterBase to NetspkEAamUserBindType by passing that enum's Class object up from
 * the no-argument constructor.
 */
package cz.nn.netspeaker.common.gen.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamUserBindType;

public class NetspkEAamUserBindTypeConverter extends EnumConverterBase<NetspkEAamUserBindType> {

    public NetspkEAamUserBindTypeConverter() {
        super(NetspkEAamUserBindType.class);
    }
}
