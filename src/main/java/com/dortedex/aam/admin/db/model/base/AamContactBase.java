/*
 * Contact row with a numeric type, a name, an email address and a phone number, each of which may
 * be null.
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
public class AamContactBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer type;
    protected String name;
    protected String email;
    protected String phonenumber;
}
