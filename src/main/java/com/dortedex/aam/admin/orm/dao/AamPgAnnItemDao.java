/*
 * Declares reads of one announcement's AamPgAnnItem rows and separate create and update calls for
 * single items.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPgAnnItem;

import java.util.List;

public interface AamPgAnnItemDao {

    /**
     * The announcement's items in sequence order.
     */
    List<AamPgAnnItem> getByAnnId(Integer pgAnnId);

    void create(AamPgAnnItem aamPgAnnItem);

    void update(AamPgAnnItem aamPgAnnItem);
}
