/*
 * Screening status row; the subclass only makes toString include the base fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevScreeningStatBase;

import lombok.ToString;

@ToString(callSuper = true)
public class AamDevScreeningStat extends AamDevScreeningStatBase {
}
