/*
 * A subclass of the generated tone-pattern row that adds nothing; MediaTonePatternItem links to it
 * through its toneid.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MediaTonePatternBase;

public class MediaTonePattern extends MediaTonePatternBase {

}
