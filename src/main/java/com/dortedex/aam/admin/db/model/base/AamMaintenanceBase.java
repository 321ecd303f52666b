/*
 * Maintenance command row: a command code with three integer arguments int1 to int3, a remove
 * flag, a state, and a result reference as resultType and resultId.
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
public class AamMaintenanceBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer command;
    protected Integer int1;
    protected Integer int2;
    protected Integer int3;
    protected Boolean remove;
    protected Integer state;
    protected Integer resultType;
    protected Integer resultId;
}
