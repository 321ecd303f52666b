/*
 * Records one update-history entry: which site, object type and object id were touched, the event
 * and owner type codes, when it happened, a tags value, and a specific event code with free text.
 * The time is a LocalDateTime, so it carries no time zone.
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
public class AamUpdateHistoryBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer siteid;
    protected Integer objecttype;
    protected Integer objectid;
    protected Integer event;
    protected Integer ownertype;
    protected LocalDateTime time;
    protected Integer tags;
    protected Integer specificevent;
    protected String specific;
}
