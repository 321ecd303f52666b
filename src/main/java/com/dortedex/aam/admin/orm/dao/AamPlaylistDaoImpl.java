/*
 * Spring component that writes AamPlaylist rows and their AamPlaylistItem rows through two flat
 * Relations. It handles the parent–child link itself: save writes the parent, then the children,
 * and delete removes the children, then the parent.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPlaylist;
import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamPlaylistDaoImpl implements AamPlaylistDao {

    private final DSConf dsConf;

    private final Relation<AamPlaylist> relation = new Relation<>(AamPlaylist.class).withAlias("apl");

    private final Relation<AamPlaylistItem> relationItem = new Relation<>(AamPlaylistItem.class).withAlias("apli");

    public AamPlaylistDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * Saves the playlist row, then its items (getItems) with playlistid set to the playlist's id.
     */
    @Override
    public void save(AamPlaylist aamPlaylist) {
        // The playlist is saved first so that a new playlist has its id before the items are
        // pointed at it.
        relation.save(dsConf, aamPlaylist);
        // A null item list saves only the playlist. Items missing from the list are not deleted
        // from the table.
        if (aamPlaylist.getItems() != null) {
            for (AamPlaylistItem item : aamPlaylist.getItems()) {
                item.setPlaylistid(aamPlaylist.getId());
                relationItem.save(dsConf, item);
            }
        }
    }

    /**
     * Deletes the playlist and its items.
     */
    @Override
    public void delete(Integer id) {
        // Items go first so that no item row still refers to a deleted playlist.
        relationItem.deleteManyByFields(dsConf, Map.of("playlistid", id));
        relation.deleteOneById(dsConf, id);
    }
}
