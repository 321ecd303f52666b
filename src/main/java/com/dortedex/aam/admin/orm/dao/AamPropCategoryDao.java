/*
 * Declares saving and deleting AamPropCategory rows.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPropCategory;

public interface AamPropCategoryDao {

    void save(AamPropCategory aamPropCategory);

    void delete(AamPropCategory aamPropCategory);
}
