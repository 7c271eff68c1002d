/*
 * Holds one song's catalogue data, its counters and the playlist it was listed in, as plain fields
 * with getters and setters. The empty constructor leaves every string empty and every count at
 * zero; the full constructor sets all thirteen fields by position. Every field is a String or an
 * int, so the whole object serializes without extra work.
 */
package com.norvevex.muzee.model;

import java.io.Serializable;

/**
 * A song. Serializable because playlists holding tracks travel in intents and bundles.
 */
public class Track implements Serializable {

    private String id = "";
    private String sourceUrl = "";
    private String title = "";
    private String artistName = "";
    private String imageUrl = "";
    private int totalLikes;
    private int totalPlayed;
    private int totalDownloads;
    private String playlistId = "";
    private String playlistName = "";
    private String playlistImageUrl = "";
    private String playlistAddedBy = "";
    /**
     * Kept as text, not as a boolean; getIsLiked names the value that means liked.
     */
    private String isLiked = "";

    public Track() {
    }

    /**
     * The arguments are positional and ten of them are Strings, so swapping two of them, such as
     * title and artistName, still compiles but mislabels the track; the three counts sit between
     * imageUrl and playlistId.
     */
    public Track(String id, String sourceUrl, String title, String artistName, String imageUrl, int totalLikes,
                 int totalPlayed, int totalDownloads, String playlistId, String playlistName,
                 String playlistImageUrl, String playlistAddedBy, String isLiked) {
        // Values are stored as given, so a null argument replaces the empty default.
        this.id = id;
        this.sourceUrl = sourceUrl;
        this.title = title;
        this.artistName = artistName;
        this.imageUrl = imageUrl;
        this.totalLikes = totalLikes;
        this.totalPlayed = totalPlayed;
        this.totalDownloads = totalDownloads;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        this.playlistImageUrl = playlistImageUrl;
        this.playlistAddedBy = playlistAddedBy;
        this.isLiked = isLiked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public int getTotalPlayed() {
        return totalPlayed;
    }

    public void setTotalPlayed(int totalPlayed) {
        this.totalPlayed = totalPlayed;
    }

    public int getTotalDownloads() {
        return totalDownloads;
    }

    public void setTotalDownloads(int totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    /**
     * "1" when the signed-in user likes this track.
     */
    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
}
