package com.norvevex.muzee.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.norvevex.muzee.activities.BaseActivity;
import com.norvevex.muzee.interfaces.ResponseCallBack;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's API requests: post as a JSON body, postForm and makeUploadImageRequest as a form,
 * get with the params in the query. Each answer reaches cb.invoke(body, flag, status) on the main
 * thread, status "success" on a 2xx answer and "error" otherwise (then the first argument is the
 * body or the error message). With showProgress set, a BaseActivity context shows its progress
 * dialog while the request runs.
 */
public class NetworkUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context mContext;

    public NetworkUtils(Context context) {
        mContext = context;
    }

    /**
     * Puts the server named by the system property muzee.server (e.g. "http://127.0.0.1:8089") in
     * place of the URL's scheme, host and port, keeping path and query; unchanged when unset.
     */
    public static String applyServerSetting(String url) {
        String server = System.getProperty("muzee.server", "");
        int scheme = url.indexOf("://");
        if (server.isEmpty() || scheme < 0) return url;
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) end++;
        return server.replaceAll("/+$", "") + url.substring(end);
    }

    public void post(String url, ResponseCallBack cb, HashMap<String, String> params, boolean showProgress, String flag) {
        JSONObject body = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) body.put(e.getKey(), orEmpty(e.getValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(new Request.Builder().url(applyServerSetting(url)).post(RequestBody.create(JSON, body.toString())), cb, showProgress, flag);
    }

    public void postForm(String url, ResponseCallBack cb, HashMap<String, String> params, boolean showProgress, String flag) {
        send(new Request.Builder().url(applyServerSetting(url)).post(form(params)), cb, showProgress, flag);
    }

    public void get(String url, ResponseCallBack cb, HashMap<String, String> params, boolean showProgress, String flag) {
        HttpUrl.Builder builder = HttpUrl.get(applyServerSetting(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) builder.addQueryParameter(e.getKey(), orEmpty(e.getValue()));
        }
        send(new Request.Builder().url(builder.build()), cb, showProgress, flag);
    }

    /**
     * Sends the params as a form with the bitmap as Base64 PNG in the field "image".
     */
    public void makeUploadImageRequest(String url, ResponseCallBack cb, HashMap<String, String> params, boolean showProgress, String flag, Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        HashMap<String, String> all = new HashMap<>(params);
        all.put("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        postForm(url, cb, all, showProgress, flag);
    }

    private static RequestBody form(HashMap<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), orEmpty(e.getValue()));
        }
        return form.build();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private void send(Request.Builder request, final ResponseCallBack cb, final boolean showProgress, final String flag) {
        progress(showProgress, true);
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(String.valueOf(e.getMessage()), "error");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    deliver(response.body().string(), response.isSuccessful() ? "success" : "error");
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }

            private void deliver(final String body, final String status) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progress(showProgress, false);
                        cb.invoke(body, flag, status);
                    }
                });
            }
        });
    }

    private void progress(final boolean showProgress, final boolean show) {
        if (!showProgress || !(mContext instanceof BaseActivity)) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!((BaseActivity) mContext).isFinishing()) ((BaseActivity) mContext).showProgress(show);
            }
        });
    }
}
