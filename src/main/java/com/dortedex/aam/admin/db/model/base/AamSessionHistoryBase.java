/*
 * Mutable Lombok bean for one session history record; unlike the sibling beans it has no generated
 * toString, and it declares an explicit no-argument constructor.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class AamSessionHistoryBase {
	
	
	@Id(type = IdType.IDENTITY)
	protected Integer id;
	protected Integer nodeid;
	protected Integer sourceid;
	protected Integer sourcetype;
	protected String sourcename;
	protected Integer propid;
	protected Integer ownertype;
	protected Integer ownerid;
	protected Integer status;
	protected Integer resultType;
	protected Integer resultId;
	protected Integer pliid;
	/**
	 * LocalDateTime carries no zone or offset.
	 */
	protected LocalDateTime time;
}
