package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPlaylist;

public interface AamPlaylistDao {

    void save(AamPlaylist aamPlaylist);

    void delete(Integer id);
}
