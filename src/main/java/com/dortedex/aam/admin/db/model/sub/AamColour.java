package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamColourBase;

import lombok.ToString;

/**
 * A colour schedulers are shown in.
 */
@ToString(callSuper = true)
public class AamColour extends AamColourBase {
}
