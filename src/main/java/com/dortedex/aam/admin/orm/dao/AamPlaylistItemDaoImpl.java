/*
 * Spring component that reads playlist items with a Relation joined one-to-one to AamLibraryItem
 * through fileid, so each item arrives with its library file attached.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamPlaylistItemDaoImpl implements AamPlaylistItemDao {

    private final DSConf dsConf;

    private final Relation<AamPlaylistItem> relationWithFile = new Relation<>(AamPlaylistItem.class).withAlias("apli")
            .withJoins(new ToOnePrim<>(AamLibraryItem.class).withAlias("ali"));

    public AamPlaylistItemDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * The inner join leaves out items whose library file no longer exists.
     */
    @Override
    public List<AamPlaylistItem> getPlaylistItems(Integer playlistId) {
        // Items whose fileid is null also drop out of the inner join, not only those whose file
        // row is gone.
        return relationWithFile.selectMany(dsConf,
                "join aam_library_item ali on ali.id = apli.fileid where apli.playlistid = :playlistId order by apli.id",
                Map.of("playlistId", playlistId));
    }
}
