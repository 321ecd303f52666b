/*
 * Spring component that reads AamLibraryItem rows through one Relation aliased ali. Lists come
 * back in id order, and the single lookup turns a missing row into null.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamLibraryItemDaoImpl implements AamLibraryItemDao {

    private final DSConf dsConf;

    private final Relation<AamLibraryItem> relation = new Relation<>(AamLibraryItem.class).withAlias("ali");

    public AamLibraryItemDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<AamLibraryItem> getAll() {
        return relation.selectMany(dsConf, "order by ali.id", Map.of());
    }

    @Override
    public AamLibraryItem findById(Integer id) {
        return relation.selectOneOpt(dsConf, "where ali.id = :id", Map.of("id", id)).orElse(null);
    }

    /**
     * Paths are compared exactly as stored (relative to the library root).
     */
    @Override
    public List<AamLibraryItem> findFilesByLibIdAndPaths(int libraryId, List<String> paths) {
        // An empty path list returns at once, so a query with an empty in list is never sent.
        if (paths.isEmpty()) {
            return List.of();
        }
        // Only rows of this library whose path is in the list come back. Paths with no row are
        // simply missing from the result, and the order follows item ids, not the order of the
        // paths.
        return relation.selectMany(dsConf, "where ali.libraryid = :libraryId and ali.path in (:paths) order by ali.id",
                Map.of("libraryId", libraryId, "paths", paths));
    }
}
