/*
 * Reads and writes tone pattern items, finding one item by its pattern's name and an action code.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MediaTonePatternItem;

public interface MediaTonePatternItemDao {

    /**
     * The first item (by sequence) with this action in the tone pattern of this name.
     */
    MediaTonePatternItem getItem(String patternName, int action);

    void save(MediaTonePatternItem mediaTonePatternItem);
}
