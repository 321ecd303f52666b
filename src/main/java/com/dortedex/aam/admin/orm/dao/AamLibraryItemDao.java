/*
 * Declares reads of AamLibraryItem rows: all items, one item by id, and the files of one library
 * that match a list of stored paths.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;

import java.util.List;

public interface AamLibraryItemDao {

    List<AamLibraryItem> getAll();

    /**
     * Null when no item has this id.
     */
    AamLibraryItem findById(Integer id);

    List<AamLibraryItem> findFilesByLibIdAndPaths(int libraryId, List<String> paths);
}
