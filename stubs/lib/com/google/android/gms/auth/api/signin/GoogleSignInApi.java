// Stand-in for Google Sign-In's GoogleSignInApi: turns the sign-in activity's result intent into a
// GoogleSignInResult (success when it carries an e-mail, otherwise cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_EMAIL);
        if (TextUtils.isEmpty(email)) {
            return new GoogleSignInResult(new Status(Status.SIGN_IN_CANCELLED), null);
        }
        String photo = data.getStringExtra(SignInActivity.EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(email,
                data.getStringExtra(SignInActivity.EXTRA_GIVEN_NAME),
                TextUtils.isEmpty(photo) ? null : Uri.parse(photo));
        return new GoogleSignInResult(new Status(Status.SUCCESS), account);
    }
}
