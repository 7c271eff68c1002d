package com.norvevex.muzee.socialbuzz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image size of a post, as the site sends each entry of thumbnail_images; the sixteen size
 * classes that ThumbnailImages names share it.
 */
public class ImageSize implements Serializable {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("width")
    @Expose
    private Integer width;
    @SerializedName("height")
    @Expose
    private Integer height;

    public String getUrl() {
        return url;
    }
}
