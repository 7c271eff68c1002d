/*
 * Retrofit call that fetches one numbered page of posts as SocialBuzzResult.
 */
package com.norvevex.muzee.retrofit;

import com.norvevex.muzee.socialbuzz.SocialBuzzResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DiscoverService {
    @GET("/?json=get_posts")
    public Call<SocialBuzzResult> socialbuzz(@Query("page") int page);
}
