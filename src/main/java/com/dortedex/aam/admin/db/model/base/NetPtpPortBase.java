/*
 * Holds a port setting: enable and ieee1588 flags, a domain number, separate general and event
 * port numbers, and the mcastgroup string.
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
public class NetPtpPortBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Boolean enable;
    protected Boolean ieee1588;
    protected Integer domain;
    protected Integer generalport;
    protected Integer eventport;
    protected String mcastgroup;
}
