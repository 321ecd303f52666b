/*
 * Light profile row with name, description, type, pattern, colours, intensity, strobe speed,
 * duration and an audiosync flag. The id and the colour set are Long, and the primitive audiosync
 * defaults to false.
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
public class AamLightProfileBase {
    @Id(type = IdType.IDENTITY)
    protected Long id;
    protected String name;
    protected String description;
    protected Integer type;
    protected Integer pattern;
    protected Long colours; // bit set of light colours
    protected Integer intensity;
    protected Integer strobespeed;
    protected Integer duration;
    protected boolean audiosync;
}
