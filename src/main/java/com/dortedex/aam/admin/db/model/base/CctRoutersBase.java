/*
 * Maps a router with a unique name and a primitive sip flag that is never null and starts false.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CctRoutersBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name; // unique
    protected boolean sip;
}
