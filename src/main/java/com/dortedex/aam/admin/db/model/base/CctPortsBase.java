/*
 * Maps a port whose key reuses its virtaddr, linked by id to a properties row and to a router row.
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
public class CctPortsBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id; // equals the port's virtaddr
    protected Integer propertiesid;
    protected Integer routerid; // cct_routers.id
}
