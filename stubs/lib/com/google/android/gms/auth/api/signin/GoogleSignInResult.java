// Stand-in for Google Sign-In's GoogleSignInResult: a status and, on success, the account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Pairs a sign-in status with its account; the Play services constructor takes these two arguments
 * in the opposite order, account first.
 */
public class GoogleSignInResult implements Result {

    private final Status mStatus;
    private final GoogleSignInAccount mAccount;

    public GoogleSignInResult(Status status, GoogleSignInAccount account) {
        mStatus = status;
        mAccount = account;
    }

    public Status getStatus() {
        return mStatus;
    }

    public boolean isSuccess() {
        return mStatus.isSuccess();
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }
}
