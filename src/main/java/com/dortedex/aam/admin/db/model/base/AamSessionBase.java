/*
 * Session row joining a source and a prop, with a status, a primitive sched flag that defaults to
 * false, and an owner given as ownertype and ownerid.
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
public class AamSessionBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer sourceid;
    protected Integer propid;
    protected Integer status;
    protected boolean sched;
    protected Integer ownertype;
    protected Integer ownerid;
}
