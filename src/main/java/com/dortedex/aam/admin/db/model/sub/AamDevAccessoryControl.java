/*
 * Control row of an accessory; this class only makes toString include the base fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevAccessoryControlBase;

import lombok.ToString;

@ToString(callSuper = true)
public class AamDevAccessoryControl extends AamDevAccessoryControlBase {
}
