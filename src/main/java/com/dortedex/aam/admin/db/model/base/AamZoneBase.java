/*
 * Maps a zone: an integer key plus a UUID, name, type and subtype codes, site id, API priority, a
 * clientid kept unique across zones, and a description. Nothing here points to a parent zone.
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
public class AamZoneBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected UUID uuid;
    protected String name;
    protected Integer type;
    protected Integer subtype;
    protected Integer siteid;
    protected Integer apipriority;
    protected String clientid; // unique
    protected String description;
}
