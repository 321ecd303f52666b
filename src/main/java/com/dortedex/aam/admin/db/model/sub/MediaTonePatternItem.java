/*
 * Adds to the generated tone-pattern item row its parent MediaTonePattern, resolved through this
 * row's toneid column. The field is protected, so subclasses can reach it directly.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MediaTonePatternItemBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;

public class MediaTonePatternItem extends MediaTonePatternItemBase {

    @Setter @Getter
    @Assoc(fkHere = "toneid")
    protected MediaTonePattern mediaTonePattern;
}
