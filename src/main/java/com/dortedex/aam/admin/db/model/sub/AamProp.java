/*
 * Extends the generated AamPropBase row with @Assoc links to its sources, categories, statistics
 * and owning zone, and with enum views over its coded columns. Each enum getter builds a converter
 * on every call to turn the stored code back into a NetspkEAamPropType or NetspkEAamDefaultBool.
 * Each setter writes the enum's getCode() result, and where it has a null branch a null argument
 * clears the column. The objecttype column has two getter/setter pairs, one through
 * EnumConverterBase and one through EnumAUtil, and both act on the same field.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropBase;
import com.dortedex.aam.admin.util.EnumAUtil;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * callSuper makes the generated text include the base-class columns, not only the association
 * fields declared here.
 */
@ToString(callSuper = true)
public class AamProp extends AamPropBase {

    @Setter @Getter
    @Assoc(fkThere = "propid")
    private List<AamPropSource> aamPropSource;

    @Setter @Getter
    @Assoc(fkThere = "propid")
    private List<AamPropCategory> aamPropCategories;

    @Setter @Getter
    @Assoc(fkThere = "propid")
    private AamPropStat aamPropStat;

    /**
     * Pairs with AamZone.aamProp, which names the same objectid column with fkThere, so the two
     * fields describe one link from opposite ends.
     */
    @Setter @Getter
    @Assoc(fkHere = "objectid")
    private AamZone aamZone;

    public void setObjecttypeEnum(NetspkEAamPropType type){
        if(type == null){
            this.objecttype = null;
        } else {
            this.objecttype = type.getCode();
        }
    }

    public NetspkEAamPropType getNetspkEAamPropType(){
        EnumConverterBase<NetspkEAamPropType> enumConverterBase = new EnumConverterBase(NetspkEAamPropType.class);
        return enumConverterBase.convertToEntityAttribute(this.objecttype);
    }

    public NetspkEAamDefaultBool getMuteEnum(){
        EnumConverterBase<NetspkEAamDefaultBool> enumConverterBase = new EnumConverterBase(NetspkEAamDefaultBool.class);
        return enumConverterBase.convertToEntityAttribute(this.mute);
    }

    public void setMuteEnum(NetspkEAamDefaultBool muteEnum){
        if(muteEnum == null){
            this.mute = null;
        } else {
            this.mute = muteEnum.getCode();
        }
    }

    public NetspkEAamDefaultBool getEnableEnum(){
        EnumConverterBase<NetspkEAamDefaultBool> enumConverterBase = new EnumConverterBase(NetspkEAamDefaultBool.class);
        return enumConverterBase.convertToEntityAttribute(this.enable);
    }

    public void setEnableEnum(NetspkEAamDefaultBool enableEnum){
        if(enableEnum == null){
            this.enable = null;
        } else {
            this.enable = enableEnum.getCode();
        }
    }

    public NetspkEAamDefaultBool getMcastEnum(){
        EnumConverterBase<NetspkEAamDefaultBool> enumConverterBase = new EnumConverterBase(NetspkEAamDefaultBool.class);
        return enumConverterBase.convertToEntityAttribute(this.mcast);
    }

    public void setMcastEnum(NetspkEAamDefaultBool mcastEnum){
        if(mcastEnum == null){
            this.mcast = null;
        } else {
            this.mcast = mcastEnum.getCode();
        }
    }

    /**
     * Reads the same objecttype code as getNetspkEAamPropType, through EnumAUtil instead of a
     * fresh converter, so both getters see any write made by either setter.
     */
    public NetspkEAamPropType getObjectTypeEnum(){
        return EnumAUtil.getEnum(NetspkEAamPropType.class, this.objecttype);
    }

    public void setNetspkEAamPropType(NetspkEAamPropType netspkEAamPropType){
        this.objecttype = EnumAUtil.getCode(netspkEAamPropType);
    }

    /**
     * crypt has only this setter here, and its code comes from EnumAUtil in the same way as in
     * setNetspkEAamPropType.
     */
    public void setCryptEnum(NetspkEAamDefaultBool cryptEnum){
        this.crypt = EnumAUtil.getCode(cryptEnum);
    }
}
