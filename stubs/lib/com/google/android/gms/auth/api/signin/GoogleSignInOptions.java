// Stand-in for Google Sign-In's GoogleSignInOptions: which profile parts the sign-in asks for.
package com.google.android.gms.auth.api.signin;

/**
 * Unlike Google Sign-In, whose DEFAULT_SIGN_IN already asks for the basic profile, both flags
 * start false here and only the Builder sets them.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false);

    final boolean requestEmail;
    final boolean requestProfile;

    private GoogleSignInOptions(boolean requestEmail, boolean requestProfile) {
        this.requestEmail = requestEmail;
        this.requestProfile = requestProfile;
    }

    public static final class Builder {

        private boolean mEmail;
        private boolean mProfile;

        public Builder(GoogleSignInOptions options) {
            mEmail = options.requestEmail;
            mProfile = options.requestProfile;
        }

        public Builder requestEmail() {
            mEmail = true;
            return this;
        }

        public Builder requestProfile() {
            mProfile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mEmail, mProfile);
        }
    }
}
