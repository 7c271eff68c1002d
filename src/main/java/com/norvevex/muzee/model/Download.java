/*
 * Mutable holder for one download, where each field has a getter and a setter. Strings start empty
 * and numbers at zero, so a fresh object reads as no title, no path and no status. track stays
 * null until setTrack is called.
 */
package com.norvevex.muzee.model;

/**
 * A track being saved for offline use, or saved already; status holds the download status code
 * as text ("903" when done).
 */
public class Download {

    private long id;
    private String title = "";
    private String localUrl = "";
    private String status = "";
    /**
     * Starts at 0; nothing here bounds it, so its range is whatever the writer uses.
     */
    private int progress;
    /**
     * The track being downloaded; null until it is set.
     */
    private Track track;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }
}
