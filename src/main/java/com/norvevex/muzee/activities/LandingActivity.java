package com.norvevex.muzee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norvevex.muzee.R;

/**
 * The start screen for a logged-out user: opens the login or the sign-up screen. Both of those
 * clear the task when they open the main screen, so this one stays only while signing in.
 */
public class LandingActivity extends AppCompatActivity implements View.OnClickListener {

    private View mBtnLogin;
    private View mBtnSignup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        mBtnLogin = findViewById(R.id.btn_landing_login);
        mBtnSignup = findViewById(R.id.btn_landing_signup);
        mBtnLogin.setOnClickListener(this);
        mBtnSignup.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (view == mBtnSignup) {
            startActivity(new Intent(this, SignupActivity.class));
        }
    }
}
