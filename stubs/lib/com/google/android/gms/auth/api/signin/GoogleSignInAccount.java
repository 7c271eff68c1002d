// Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in person's e-mail, given name and photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String mEmail;
    private final String mGivenName;
    private final Uri mPhotoUrl;

    public GoogleSignInAccount(String email, String givenName, Uri photoUrl) {
        mEmail = email;
        mGivenName = givenName;
        mPhotoUrl = photoUrl;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
