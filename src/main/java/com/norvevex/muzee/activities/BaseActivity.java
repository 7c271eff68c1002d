/*
 * Provides a shared base screen that prepares a non-cancelable progress dialog, the app's private
 * preferences and a NetworkUtils instance during onCreate, and exposes them to subclasses. On
 * KitKat and later the dialog is styled with a spinning plane drawable; on older versions a plain
 * dialog is created, and it is left null if construction fails. showProgress and isShowingProgress
 * check for null, so a missing dialog turns them into no-ops. Subclasses must call super.onCreate
 * before using any of the getters.
 */
package com.norvevex.muzee.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import com.github.ybq.android.spinkit.style.RotatingPlane;
import com.norvevex.muzee.R;
import com.norvevex.muzee.util.NetworkUtils;

public class BaseActivity extends AppCompatActivity{
    /**
     * Null either before onCreate runs or when the pre-KitKat construction failed; every method
     * that reads it checks for null first.
     */
    private ProgressDialog mProcessDialog;
    private SharedPreferences mPreferences;
    private NetworkUtils mNetworkUtils;


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // onCreate already runs on the UI thread, so Activity.runOnUiThread runs this at once
            // rather than queuing it, and the dialog exists by the time onCreate returns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animateProgressDialog(BaseActivity.this);
                }
            });

        } else {

            try {
                mProcessDialog = new ProgressDialog(BaseActivity.this);
                mProcessDialog.setCancelable(false);
            } catch (Exception e) {
                // Keeping the field null makes later showProgress calls harmless instead of
                // crashing.
                mProcessDialog = null;
                System.out.println(e.toString());
            }

        }

        // Every subclass shares the same private "app_pref" file, so keys written by one screen
        // are visible to the others.
        mPreferences = getSharedPreferences("app_pref", MODE_PRIVATE);
        mNetworkUtils = new NetworkUtils(BaseActivity.this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void animateProgressDialog(Context context) {
        mProcessDialog = new ProgressDialog(context,R.style.ProgressBarTheme);
        RotatingPlane rotatingPlane = new RotatingPlane();
        // The drawable is sized 100 by 100 pixels before it is attached; without bounds the
        // indeterminate drawable would have no size to draw.
        rotatingPlane.setBounds(0, 0, 100, 100);
        rotatingPlane.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mProcessDialog.setIndeterminateDrawable(rotatingPlane);
        mProcessDialog.getWindow().setGravity(Gravity.CENTER);
        mProcessDialog.setCancelable(false);
    }

    public Boolean isShowingProgress() {
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Checks the current state before acting, so repeated calls with the same value do nothing;
     * show must not be null because it is unboxed.
     */
    public void showProgress(Boolean show) {
        if (mProcessDialog != null) {
            if (show) {
                if (!mProcessDialog.isShowing()) {
                    mProcessDialog.show();
                }
            } else if (mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
        }
    }

    public SharedPreferences getPreferences(){
        return mPreferences;
    }

    public NetworkUtils getNetworkUtils() {
        return mNetworkUtils;
    }
}
