package com.norvevex.muzee.model;

/**
 * A video from the catalogue; search matches its title and body, and a result opens its link.
 */
public class VideoTrack {

    private final String title;
    private final String body;
    private final String link;

    public VideoTrack(String title, String body, String link) {
        this.title = title;
        this.body = body;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getLink() {
        return link;
    }
}
