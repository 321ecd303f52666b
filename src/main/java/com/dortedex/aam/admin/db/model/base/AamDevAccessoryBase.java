/*
 * Mutable Lombok bean holding one accessory record; unlike the Integer fields, enable and
 * lockenable are primitive and default to false, never null.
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
public class AamDevAccessoryBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer devid;
    protected Integer endpointid;
    protected Integer type;
    protected boolean enable;
    protected boolean lockenable;
    protected Integer locktimeout;
    protected String name;
}
