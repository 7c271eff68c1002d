/*
 * A playlist with its id, title, image, owner and track list, plus section flags kept as strings
 * and an index int for each section. It is Serializable, so a whole Playlist can travel as an
 * Intent extra, as NotificationBroadcastHandler does. shallowCopy makes a new object that shares
 * the same track list rather than copying the tracks.
 */
package com.norvevex.muzee.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Playlist implements Serializable{

    private String id = "";
    private String title = "";
    private String imageUrl = "";
    private String addedBy = "";
    private String sponsorImage = "";
    /**
     * Boxed Boolean that starts false; getSponsored returns it unchanged.
     */
    private Boolean isSponsored = false;
    /**
     * The is* section flags are strings that default to empty; nothing in this class parses or
     * checks them.
     */
    private String isTopAlbum="";
    private String isNewRelease="";
    private String isHotAlbum="";
    private String isUserAlbum="";
    /**
     * The index fields default to 0, and shallowCopy does not carry them over.
     */
    private int indexTopAlbum;
    private int indexNewAlbum;
    private int indexHotAlbum;
    private int indexUserAlbum;
    private int indexSponsorAlbum;

    /**
     * Muzee builds its favorites playlist with FAVORITE_ID as the id.
     */
    public static final String FAVORITE_ID = "favorite_id";
    public static final String DOWNLOAD_ID = "download_id";

    private ArrayList<Track> tracks = new ArrayList<Track>();

    private String totalTrack = "";

    /**
     * The no-arg constructor puts one blank Track in the list, so a fresh Playlist is never empty
     * and PlaylistManager.hasTracks returns true for it.
     */
    public Playlist() {
        this.tracks.add(new Track());
    }

    /**
     * Stores the caller's list as given, with no placeholder track; passing an empty list gives a
     * truly empty playlist, as Muzee does for favorites.
     */
    public Playlist(String id, String title, String imageUrl, String addedBy, ArrayList<Track> tracks) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.addedBy = addedBy;
        this.tracks = tracks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    /**
     * Returns the live list, so changes made through it reach every holder of this playlist,
     * shallow copies included.
     */
    public ArrayList<Track> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<Track> tracks) {
        this.tracks = tracks;
    }

    public String getIsTopAlbum() {
        return isTopAlbum;
    }

    public void setIsTopAlbum(String isTopAlbum) {
        this.isTopAlbum = isTopAlbum;
    }

    public String getIsNewRelease() {
        return isNewRelease;
    }

    public void setIsNewRelease(String isNewRelease) {
        this.isNewRelease = isNewRelease;
    }

    public String getIsHotAlbum() {
        return isHotAlbum;
    }

    public void setIsHotAlbum(String isHotAlbum) {
        this.isHotAlbum = isHotAlbum;
    }

    /**
     * Copies id, title, owner, image, track total and the top/new/hot flags. The blank track added
     * by new Playlist() is dropped when the list reference is replaced, and the copy then shares
     * the original's list, so adding a track to one adds it to both. sponsorImage, isSponsored,
     * isUserAlbum and every index field stay at their defaults in the copy.
     */
    public Playlist shallowCopy() {
        Playlist playlist = new Playlist();
        playlist.id = this.id;
        playlist.title = this.title;
        playlist.addedBy = this.addedBy;
        playlist.imageUrl = this.imageUrl;
        playlist.totalTrack = this.totalTrack;
        playlist.tracks = this.tracks;
        playlist.isTopAlbum = this.isTopAlbum;
        playlist.isNewRelease = this.isNewRelease;
        playlist.isHotAlbum = this.isHotAlbum;

        return playlist;
    }

    public String getSponsorImage() {
        // An empty sponsor image is replaced by a fixed non-empty fallback string, so this getter
        // never returns "".
        return sponsorImage.isEmpty() ? "http:\\":sponsorImage;
    }

    public void setSponsorImage(String sponsorImage) {
        this.sponsorImage = sponsorImage;
    }

    public Boolean getSponsored() {
        return isSponsored;
    }

    public void setSponsored(Boolean sponsored) {
        isSponsored = sponsored;
    }

    @Override
    public String toString() {
        // String conversion yields only the title, which is empty unless it was set.
        return title;
    }

    public String getIsUserAlbum() {
        return isUserAlbum;
    }

    public void setIsUserAlbum(String isUserAlbum) {
        this.isUserAlbum = isUserAlbum;
    }

    public int getIndexTopAlbum() {
        return indexTopAlbum;
    }

    public void setIndexTopAlbum(int indexTopAlbum) {
        this.indexTopAlbum = indexTopAlbum;
    }

    public int getIndexNewAlbum() {
        return indexNewAlbum;
    }

    public void setIndexNewAlbum(int indexNewAlbum) {
        this.indexNewAlbum = indexNewAlbum;
    }

    public int getIndexHotAlbum() {
        return indexHotAlbum;
    }

    public void setIndexHotAlbum(int indexHotAlbum) {
        this.indexHotAlbum = indexHotAlbum;
    }

    public int getIndexUserAlbum() {
        return indexUserAlbum;
    }

    public void setIndexUserAlbum(int indexUserAlbum) {
        this.indexUserAlbum = indexUserAlbum;
    }

    public int getIndexSponsorAlbum() {
        return indexSponsorAlbum;
    }

    public void setIndexSponsorAlbum(int indexSponsorAlbum) {
        this.indexSponsorAlbum = indexSponsorAlbum;
    }
}
