package com.norvevex.muzee.model;

/**
 * A message from the server; it may name a playlist (null when none) and a track in it to play.
 */
public class Notification {

    private final String title;
    private final String body;
    private final String date;
    private final Playlist playlist;
    private final String trackId;

    public Notification(String title, String body, String date, Playlist playlist, String trackId) {
        this.title = title;
        this.body = body;
        this.date = date;
        this.playlist = playlist;
        this.trackId = trackId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public String getTrackId() {
        return trackId;
    }
}
