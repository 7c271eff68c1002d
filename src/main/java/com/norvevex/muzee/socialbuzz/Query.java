/*
 * Gson data object for a query block holding a sticky-posts flag and a page value, each with a
 * plain getter and setter.
 */
package com.norvevex.muzee.socialbuzz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Query  implements Serializable {

    /**
     * Boxed Boolean, so an absent key stays null; unboxing it directly in a condition throws
     * NullPointerException.
     */
    @SerializedName("ignore_sticky_posts")
    @Expose
    private Boolean ignoreStickyPosts;
    @SerializedName("page")
    @Expose
    private String page;
    private final static long serialVersionUID = -9160768186338523542L;

    public Boolean getIgnoreStickyPosts() {
        return ignoreStickyPosts;
    }

    public void setIgnoreStickyPosts(Boolean ignoreStickyPosts) {
        this.ignoreStickyPosts = ignoreStickyPosts;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
