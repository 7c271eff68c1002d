/*
 * Gson target for one page of posts; only the post list is read out, while the paging and query
 * fields are filled but have no getter.
 */
package com.norvevex.muzee.socialbuzz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the site's get_posts answer.
 */
public class SocialBuzzResult {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Posts on this page.
     */
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("count_total")
    @Expose
    private Integer countTotal;
    @SerializedName("pages")
    @Expose
    private Integer pages;
    @SerializedName("query")
    @Expose
    private Query query;
    /**
     * Starts as an empty list, so a reply without a posts key still yields a list to iterate.
     */
    @SerializedName("posts")
    @Expose
    private List<Post> posts = new ArrayList<>();

    public List<Post> getPosts() {
        return posts;
    }
}
