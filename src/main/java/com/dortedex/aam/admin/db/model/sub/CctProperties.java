/*
 * Mapped entity type adding only a toString over the inherited CctPropertiesBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.CctPropertiesBase;

import lombok.ToString;

@ToString(callSuper = true)
public class CctProperties extends CctPropertiesBase {
}
