/*
 * History row of one screening run, holding when it happened, its status, how long it took, and a
 * result reference split into result_type and result_id.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamDevScreeningHistoryBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected LocalDateTime time;
    protected Integer status;
    protected Integer duration; // seconds
    protected Integer result_type;
    protected Integer result_id;
}
