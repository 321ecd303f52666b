/*
 * Playlist entry carrying the library item named by its fileid column, so the file comes with the
 * entry.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPlaylistItemBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamPlaylistItem extends AamPlaylistItemBase {
    @Assoc(fkHere = "fileid")
    protected AamLibraryItem aamLibraryItem;
}
