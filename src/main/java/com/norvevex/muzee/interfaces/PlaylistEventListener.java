/*
 * Callback for when a playlist is picked, or a track by its position within a playlist.
 */
package com.norvevex.muzee.interfaces;

import com.norvevex.muzee.model.Playlist;

public interface PlaylistEventListener {
    public void onPlaylistSelected(Playlist playlist);
    public void onTrackSelected(Playlist playlist, int trackPosition);
}
