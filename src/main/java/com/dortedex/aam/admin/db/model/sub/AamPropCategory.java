/*
 * Links a prop to a category. It carries the category through categoryid and the prop through
 * propid, plus an enum view of the textenable code.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropCategoryBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamPropCategory extends AamPropCategoryBase {
    @Assoc(fkHere = "categoryid")
    protected AamCategory aamCategory;

    /**
     * Excluded from toString, so printing this link prints its category but not the whole prop.
     */
    @ToString.Exclude // back-reference
    @Assoc(fkHere = "propid")
    protected AamProp aamProp;

    /**
     * Converts textenable with a converter built for each call.
     */
    public NetspkEAamDefaultBool getTextEnabledEnum() {
        return new EnumConverterBase<>(NetspkEAamDefaultBool.class).convertToEntityAttribute(textenable);
    }

    /**
     * A null enum stores null; otherwise the enum's code goes into textenable, which
     * getTextEnabledEnum reads back.
     */
    public void setTextEnableEnum(NetspkEAamDefaultBool textEnableEnum) {
        this.textenable = textEnableEnum == null ? null : textEnableEnum.getCode();
    }
}
