/*
 * Has a single column, a Long key shared with an instance row, so the row carries nothing but that
 * key.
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
public class DbItfActiveInstancesBase {
    @Id(type = IdType.IDENTITY)
    protected Long id; // equals db_itf_instances.id
}
