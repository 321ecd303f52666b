/*
 * Adds to the generated text-profile row its light profile and its text source, each resolved
 * through a column of this row (lightprofileid and sourceid). It also exposes textlayout as a
 * DevEAxisDisplayTextLayout, read through the dedicated converter and written as the enum's code.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamTextProfileBase;

import cz.nn.netspeaker.common.gen.enums.DevEAxisDisplayTextLayout;
import cz.nn.netspeaker.common.gen.enums.converter.DevEAxisDisplayTextLayoutConverter;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;

public class AamTextProfile extends AamTextProfileBase {

    @Setter
    @Getter
    @Assoc(fkHere = "lightprofileid")
    private AamLightProfile aamLightProfile;

    @Setter @Getter
    @Assoc(fkHere = "sourceid")
    private AamTextSource aamTextSource;

    public DevEAxisDisplayTextLayout getTextLayoutEnum(){
        return new DevEAxisDisplayTextLayoutConverter().convertToEntityAttribute(this.textlayout);
    }

    public void setTextLayoutEnum(DevEAxisDisplayTextLayout textLayout){
        this.textlayout = textLayout.getCode();
    }
}
