// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main thread, with
// the token's account as {"id","name","email","picture":{"data":{"url"}}}, limited to the asked fields.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the Facebook SDK, whose executeAsync sends the "me" request to the Graph API, this stub
 * sends nothing and builds the answer from the token's own fields; a null token gives a null
 * object with no error.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        mToken = token;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        final JSONObject json = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCompleted(json, new GraphResponse(json));
                }
            }
        });
    }

    private JSONObject me() {
        if (mToken == null) {
            return null;
        }
        String fields = "," + mParameters.getString("fields", "id,name,email,picture") + ",";
        fields = fields.replaceAll("[.{][^,]*", "").replace(" ", "");
        try {
            JSONObject me = new JSONObject();
            me.put("id", mToken.getUserId());
            if (fields.contains(",name,")) {
                me.put("name", mToken.name == null ? "" : mToken.name);
            }
            if (fields.contains(",email,") && mToken.email != null) {
                me.put("email", mToken.email);
            }
            if (fields.contains(",picture,")) {
                JSONObject data = new JSONObject().put("url", mToken.pictureUrl == null ? "" : mToken.pictureUrl);
                me.put("picture", new JSONObject().put("data", data));
            }
            return me;
        } catch (JSONException e) {
            return null;
        }
    }
}
