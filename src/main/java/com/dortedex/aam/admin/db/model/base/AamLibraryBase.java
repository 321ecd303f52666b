/*
 * Library row with a name, category, root path and a syncdel flag, keyed by the same value as its
 * category code.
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
public class AamLibraryBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id; // equals the category code
    protected String name;
    protected Integer category;
    protected String rootpath;
    protected Boolean syncdel;
}
