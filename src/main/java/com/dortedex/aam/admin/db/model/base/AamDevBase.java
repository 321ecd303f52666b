/*
 * Device row with a string id, name, numeric type, enable and leader flags, and a SIP user id; the
 * Boolean flags may be null as well as true or false.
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
public class AamDevBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String stringid; // MAC address, joins aam_dis_dev
    protected String name;
    protected Integer type;
    protected Boolean enable;
    protected Boolean leader;
    protected Integer sipuserid;
}
