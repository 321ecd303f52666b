/*
 * Ties the shared enum conversion in EnumConverterBase to SecEPermission by passing that enum's
 * class object to the base constructor.
 */
package cz.nn.netspeaker.common.gen.enums.converter;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

public class SecEPermissionConverter extends EnumConverterBase<SecEPermission> {

    public SecEPermissionConverter() {
        super(SecEPermission.class);
    }
}
