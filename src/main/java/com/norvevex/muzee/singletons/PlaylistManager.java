/*
 * Process-wide singleton that remembers the current playlist and track position. The playlist
 * starts null and the position starts at 0.
 */
package com.norvevex.muzee.singletons;

import com.norvevex.muzee.model.Playlist;

public class PlaylistManager {
    private static final PlaylistManager ourInstance = new PlaylistManager();
    private Playlist mPlaylist;
    private int mTrackPosition = 0;

    public static PlaylistManager getInstance() {
        return ourInstance;
    }
    private PlaylistManager() {
        mPlaylist = null;
    }

    public Playlist getPlaylist() {
        return mPlaylist;
    }

    public void setPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }


    public Boolean hasPlaylist(){
        return mPlaylist != null;
    }

    /**
     * Dereferences mPlaylist, so call it only after hasPlaylist returns true.
     */
    public Boolean hasTracks(){
        return !mPlaylist.getTracks().isEmpty();
    }

    /**
     * The position is not checked against the track count and is not reset by setPlaylist.
     */
    public void setTrackPosition(int trackPosition){
        this.mTrackPosition = trackPosition;
    }

    public int getTrackPosition(){
        return this.mTrackPosition;
    }

}
