package com.norvevex.muzee.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.norvevex.muzee.util.NetworkUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for the site whose WordPress JSON API serves the Social Buzz posts.
 * Callbacks run on the main thread.
 */
public class ServiceGenerator {

    private static final String BASE_URL = "https://www.songbox.example/";

    public static <S> S createService(Class<S> serviceClass) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkUtils.applyServerSetting(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> mainHandler.post(command))
                .build();
        return retrofit.create(serviceClass);
    }
}
