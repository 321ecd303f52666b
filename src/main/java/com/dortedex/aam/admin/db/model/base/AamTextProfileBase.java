/*
 * Text profile row with layout, background and font colours, scroll speed, repetition and
 * duration, the timelimit, audiosync and light flags, and Long ids for its site, light profile and
 * source. The three flags are primitive and default to false.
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
public class AamTextProfileBase {
    @Id(type = IdType.IDENTITY)
    protected Long id;
    protected String name;
    protected String description;
    protected Long siteid;
    protected Integer textlayout;
    protected Integer backcolour;
    protected Integer fontcolour;
    protected Integer scrollspeed;
    protected Integer repetition;
    protected Integer duration;
    protected boolean timelimit;
    protected boolean audiosync;
    protected boolean light;
    protected Long lightprofileid;
    protected Long sourceid;
}
