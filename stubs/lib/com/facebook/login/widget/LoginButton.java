// Stand-in for the Facebook Login SDK's LoginButton: a Button whose click opens the stand-in
// FacebookActivity for a result; the registered callback gets it through CallbackManager.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * The Facebook SDK's LoginButton logs in through its LoginManager; this stub instead unwraps the
 * context to its Activity and opens FacebookActivity, and a click does nothing when no Activity is
 * found.
 */
public class LoginButton extends Button {

    private String mReadPermissions = "";

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void setReadPermissions(String permissions) {
        mReadPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    private void login() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Intent intent = new Intent(context, FacebookActivity.class)
                    .putExtra(FacebookActivity.EXTRA_PERMISSIONS, mReadPermissions);
            ((Activity) context).startActivityForResult(intent, FacebookActivity.REQUEST_CODE);
        }
    }
}
