/*
 * Extends the generated zone row with its prop and its user bind, each found by an objectid that
 * matches this zone, and with lists of zone binds and zone sinks linked by zoneid. The type and
 * subtype columns hold codes. The enum getters convert them back with a converter built on each
 * call, and the setters store getCode().
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamZoneBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneSubtype;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.Assoc;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class AamZone extends AamZoneBase {

    @Setter @Getter
    @Assoc(fkThere = "objectid")
    private AamProp aamProp;

    @Setter @Getter
    @Assoc(fkThere = "objectid")
    private AamUserBind aamUserBind;

    /**
     * Both lists start as empty ArrayLists, so callers can add to a freshly constructed zone
     * without checking for null.
     */
    @Setter @Getter
    @Assoc(fkThere = "zoneid")
    private List<AamZoneBind> zoneBinds = new ArrayList<>();

    @Setter @Getter
    @Assoc(fkThere = "zoneid")
    private List<AamZoneSink> zoneSinks = new ArrayList<>();

    public NetspkEAamZoneType getTypeEnum(){
        EnumConverterBase<NetspkEAamZoneType> enumConverterBase = new EnumConverterBase(NetspkEAamZoneType.class);
        return enumConverterBase.convertToEntityAttribute(type);
    }

    public void setTypeEnum(NetspkEAamZoneType typeEnum){
        this.type = typeEnum.getCode();
    }

    public NetspkEAamZoneSubtype getSubTypeEnum(){
        EnumConverterBase<NetspkEAamZoneSubtype> enumConverterBase = new EnumConverterBase(NetspkEAamZoneSubtype.class);
        return enumConverterBase.convertToEntityAttribute(subtype);
    }

    public void setSubTypeEnum(NetspkEAamZoneSubtype subTypeEnum){
        this.subtype = subTypeEnum.getCode();
    }
}
