/*
 * Declares the read of one playlist's items together with their library items.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;

import java.util.List;

public interface AamPlaylistItemDao {

    /**
     * The playlist's items, each with its library item, in id order.
     */
    List<AamPlaylistItem> getPlaylistItems(Integer playlistId);
}
