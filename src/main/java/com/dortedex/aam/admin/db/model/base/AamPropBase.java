/*
 * Mutable Lombok bean holding one prop record's columns, with its id marked as an IDENTITY-type id
 * for the mapper.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamPropBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected UUID uuid;
    protected Integer objectid;
    protected Integer objecttype;
    protected Integer stats;
    /**
     * enable and mute are Integer flags, while muteenable is a nullable Boolean.
     */
    protected Integer enable;
    protected Integer mute;
    protected Boolean muteenable;
    protected Integer mcast;
    protected Integer mcastport;
    protected Integer mcastttl;
    protected Integer mcastdscp;
    protected Integer crypt; // 0 - Off 1 - On 2 - Auto
    protected Integer audioprofileid;
    protected Integer textenable; //to enable translation
    protected Long textprofileid;
    /**
     * Long, like the other text-related ids on this bean.
     */
    protected Long displayprofileid;
    protected Long textsourceid;
    protected Integer pbeep;
}
