/*
 * Lists a playlist's files as LibraryItemJson entries, in play order.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Playlist source: the files it plays in order.
 */
@Getter
@Setter
@NoArgsConstructor
public class PlaylistJson {

    @Schema(description = "Files of the playlist")
    private List<LibraryItemJson> items;
}
