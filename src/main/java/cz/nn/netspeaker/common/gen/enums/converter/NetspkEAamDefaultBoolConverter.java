/*
 * Binds EnumConverterBase to NetspkEAamDefaultBool, whose FALSE, TRUE and DEFAULT constants carry
 * codes 0 to 2, through its Class object.
 */
package cz.nn.netspeaker.common.gen.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

public class NetspkEAamDefaultBoolConverter extends EnumConverterBase<NetspkEAamDefaultBool> {

    public NetspkEAamDefaultBoolConverter() {
        super(NetspkEAamDefaultBool.class);
    }
}
