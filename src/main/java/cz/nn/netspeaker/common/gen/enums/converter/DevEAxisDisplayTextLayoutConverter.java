/*
 * Ties EnumConverterBase to DevEAxisDisplayTextLayout by passing that enum's Class object from its
 * only constructor, which takes no arguments.
 */
package cz.nn.netspeaker.common.gen.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DevEAxisDisplayTextLayout;

public class DevEAxisDisplayTextLayoutConverter extends EnumConverterBase<DevEAxisDisplayTextLayout> {

    public DevEAxisDisplayTextLayoutConverter() {
        super(DevEAxisDisplayTextLayout.class);
    }
}
