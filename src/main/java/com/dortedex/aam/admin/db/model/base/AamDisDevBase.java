/*
 * Device status row keyed by a string id, holding type, status, powerstatus, ptpstatus,
 * syncstatus, IP address, product name and firmware version, all nullable.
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
public class AamDisDevBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String stringid;
    protected Integer type;
    protected Integer status;
    protected Integer powerstatus;
    protected Integer ptpstatus; // -1 means disabled
    protected Integer syncstatus;
    protected String ipaddr;
    protected String productname;
    protected String fwversion;
}
