/*
 * Extends the generated user-bind row with the zone reached through its objectid column, and with
 * an enum view of objecttype through a converter built on each read. The zone side declares the
 * reverse link as AamZone.aamUserBind on the same column.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamUserBindBase;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamUserBindType;
import cz.nn.netspeaker.common.gen.enums.converter.NetspkEAamUserBindTypeConverter;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
public class AamUserBind extends AamUserBindBase {

    @Setter @Getter
    @Assoc(fkHere = "objectid")
    private AamZone aamZone;

    public NetspkEAamUserBindType getObjectTypeEnum(){
        return new NetspkEAamUserBindTypeConverter().convertToEntityAttribute(objecttype);
    }

    public void setObjectTypeEnum(NetspkEAamUserBindType objectTypeEnum){
        objecttype = objectTypeEnum.getCode();
    }
}
