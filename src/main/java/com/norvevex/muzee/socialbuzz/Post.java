package com.norvevex.muzee.socialbuzz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One post of the Social Buzz feed. thumbnail_images and custom_fields are null when the site
 * leaves them out.
 */
public class Post implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The post's page on the site.
     */
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * May hold HTML entities.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("thumbnail_images")
    @Expose
    private ThumbnailImages thumbnailImages;
    @SerializedName("custom_fields")
    @Expose
    private CustomFields customFields;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public ThumbnailImages getThumbnailImages() {
        return thumbnailImages;
    }

    public CustomFields getCustomFields() {
        return customFields;
    }
}
