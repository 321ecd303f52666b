/*
 * Mapped entity type adding only a toString that includes the MediaNetSourceBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MediaNetSourceBase;

import lombok.ToString;

@ToString(callSuper = true)
public class MediaNetSource extends MediaNetSourceBase {
}
