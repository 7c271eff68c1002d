// Stand-in for Google Sign-In's Auth entry point: GoogleSignInApi reads the account that the
// stand-in SignInActivity (or a test acting for Google) put into the result intent.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
