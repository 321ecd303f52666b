package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamColourMapBase;

import lombok.ToString;

/**
 * The colour of a scheduler.
 */
@ToString(callSuper = true)
public class AamColourMap extends AamColourMapBase {
}
