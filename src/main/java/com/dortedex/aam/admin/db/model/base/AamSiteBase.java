/*
 * Mutable Lombok bean holding one site record's columns, with its id marked as an IDENTITY-type id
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
public class AamSiteBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name;
    protected UUID uuid;
    protected Integer type;
    /**
     * Nullable Boolean, so unset stays null.
     */
    protected Boolean enable3rdapi;
    /* organization info */
    protected String instanceid;
    protected String organizationid;
    protected String organizationname;
}
