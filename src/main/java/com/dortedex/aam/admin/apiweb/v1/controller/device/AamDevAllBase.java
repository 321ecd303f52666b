/*
 * Shared field holder for a device view. All fields are protected and boxed, so subclasses read
 * them directly and any column may be null. The integer fields hold raw codes, not enum values,
 * and ToString prints every field.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.device;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Columns of a device merged from aam_dev and the discovered device row (AamDevAll). Not a table;
 * the enum codes (type, status, powerStatus, ptpStatus, syncstatus) are read through AamDevAll.
 */
@Getter
@Setter
@ToString
public class AamDevAllBase {
    protected String stringid;
    protected String name;
    protected String ipaddr;
    protected String fwversion;
    protected String productname;
    protected Integer type;
    protected Integer status;
    protected Integer powerStatus;
    protected Integer ptpStatus;
    protected Integer syncstatus;
    protected Boolean enabled;
    protected Boolean managed;
    protected Boolean multicastEnabled;
    protected Boolean multicastSuccess;
}
