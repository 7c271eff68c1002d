// Stand-in for the Facebook SDK's CallbackManager: routes the stand-in FacebookActivity's result
// (or one a test returns acting for Facebook) to the FacebookCallback a LoginButton registered.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginResult;

import java.util.UUID;

public class CallbackManager {

    private FacebookCallback<LoginResult> mLoginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookActivity.REQUEST_CODE) {
            return false;
        }
        if (mLoginCallback == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            mLoginCallback.onCancel();
            return true;
        }
        String email = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_EMAIL);
        String id = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ID);
        // Making an id from the e-mail is this stub's own behaviour. The real SDK takes the user
        // id from the token Facebook returns.
        if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(email)) {
            id = Long.toString(UUID.nameUUIDFromBytes(email.trim().toLowerCase().getBytes())
                    .getMostSignificantBits() & Long.MAX_VALUE);
        }
        if (TextUtils.isEmpty(id)) {
            mLoginCallback.onError(new FacebookException("No Facebook account returned"));
            return true;
        }
        AccessToken token = new AccessToken(id, data.getStringExtra(FacebookActivity.EXTRA_NAME),
                TextUtils.isEmpty(email) ? null : email, data.getStringExtra(FacebookActivity.EXTRA_PICTURE));
        AccessToken.setCurrentAccessToken(token);
        mLoginCallback.onSuccess(new LoginResult(token));
        return true;
    }
}
