/*
 * Audio session row with its device source and property record attached through mapper
 * associations. getStatusEnum turns the stored status code into NetspkEAamSourceStatus.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamSessionBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceStatus;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamSession extends AamSessionBase {
    /**
     * Source row referred to by this session's own sourceid column, named in fkHere.
     */
    @Assoc(fkHere = "sourceid")
    protected AamDevSource aamDevSource;

    /**
     * Property row referred to by this session's propid column.
     */
    @Assoc(fkHere = "propid")
    protected AamProp aamProp;

    /**
     * A new converter is built on each call and reads the inherited status field.
     */
    public NetspkEAamSourceStatus getStatusEnum() {
        return new EnumConverterBase<>(NetspkEAamSourceStatus.class).convertToEntityAttribute(status);
    }
}
