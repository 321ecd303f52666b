/*
 * Global property row holding a uuid, the first weekday, the wsaccess, wshost and wsport values,
 * and a DNS instance name together with its enable flag.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamGlobalPropBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected UUID uuid; // equals the leader site's uuid
    protected Integer firstweekday;
    protected Integer wsaccess;
    protected String wshost;
    protected Integer wsport;
    protected String dnsinstance;
    protected Boolean dnsenable; // Bonjour announcement on
}
