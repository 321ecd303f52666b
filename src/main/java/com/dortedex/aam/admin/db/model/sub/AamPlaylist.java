/*
 * Playlist row that carries its items, the rows whose playlistid matches; each item brings its
 * library file.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPlaylistBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamPlaylist extends AamPlaylistBase {
    @Assoc(fkThere = "playlistid")
    protected List<AamPlaylistItem> items;
}
