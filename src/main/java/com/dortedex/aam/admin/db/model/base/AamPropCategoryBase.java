/*
 * Per-prop settings for one category: current, default, minimum and maximum volume, mute and
 * textenable stored as integers, and a Long text profile id.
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
public class AamPropCategoryBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer propid;
    protected Integer categoryid;
    protected Integer volume;
    protected Integer defvolume;
    protected Integer minvolume;
    protected Integer maxvolume;
    protected Integer mute;
    protected Integer textenable;
    protected Long textprofileid;
}
