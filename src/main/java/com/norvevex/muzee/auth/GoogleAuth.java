package com.norvevex.muzee.auth;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;

/**
 * Google sign-in for the login and sign-up screens. getCredentials prepares a client that asks
 * for the e-mail and profile (the screens read getEmail, getGivenName and getPhotoUrl); signIn
 * gives the intent to start for a result, which the screens read with
 * Auth.GoogleSignInApi.getSignInResultFromIntent.
 */
public class GoogleAuth {

    private GoogleSignInClient mClient;

    /**
     * The callback is the screens' People result listener; no people data is loaded, so it is
     * never called (both screens leave onResult empty).
     */
    public void getCredentials(Activity activity, ResultCallback<People.LoadPeopleResult> callback) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        mClient = GoogleSignIn.getClient(activity, options);
    }

    /**
     * Must follow getCredentials.
     */
    public Intent signIn() {
        return mClient.getSignInIntent();
    }
}
