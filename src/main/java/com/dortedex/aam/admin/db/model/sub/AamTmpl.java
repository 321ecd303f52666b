/*
 * Template row with its category and two child lists loaded through mapper associations.
 * setTypeEnum writes a NetspkEAamTmplType code into the stored type.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamTmplBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTmplType;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamTmpl extends AamTmplBase {
    /**
     * Category referred to by this template's own categoryid column.
     */
    @Assoc(fkHere = "categoryid")
    protected AamCategory aamCategory;

    /**
     * Bind rows whose tmplid key refers back to this template.
     */
    @Assoc(fkThere = "tmplid")
    protected List<AamTmplBind> aamTmplBinds;

    /**
     * Set rows linked by the same tmplid key as the binds.
     */
    @Assoc(fkThere = "tmplid")
    protected List<AamTmplSet> aamTmplSets;

    public void setTypeEnum(NetspkEAamTmplType typeEnum) {
        // Null enum gives a null type, otherwise the enum's code.
        this.type = typeEnum == null ? null : typeEnum.getCode();
    }
}
