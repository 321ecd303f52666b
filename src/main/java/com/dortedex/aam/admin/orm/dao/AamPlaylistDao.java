/*
 * Declares saving a playlist together with its items and deleting a playlist by id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPlaylist;

public interface AamPlaylistDao {

    /**
     * Saves the playlist and its items.
     */
    void save(AamPlaylist aamPlaylist);

    void delete(Integer id);
}
