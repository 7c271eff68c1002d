// Stand-in for Google Sign-In's account chooser: a plain screen (built in code) where the person
// signing in types an e-mail and given name; OK returns them as RESULT_OK extras, Back cancels.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * OK is refused with an error on the field while the trimmed e-mail is empty, the given name may
 * be empty, and no photo URL is ever returned, so the account's photo is always null.
 */
public class SignInActivity extends Activity {

    public static final String EXTRA_EMAIL = "google.email";
    public static final String EXTRA_GIVEN_NAME = "google.given_name";
    public static final String EXTRA_PHOTO_URL = "google.photo_url";

    private EditText mEmail;
    private EditText mGivenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in with Google");
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(32, 32, 32, 32);
        mEmail = new EditText(this);
        mEmail.setHint("E-mail");
        mEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mGivenName = new EditText(this);
        mGivenName.setHint("Given name");
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        form.addView(mEmail);
        form.addView(mGivenName);
        form.addView(ok);
        setContentView(form);
    }

    private void signIn() {
        String email = mEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            mEmail.setError("Enter your e-mail");
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_GIVEN_NAME, mGivenName.getText().toString().trim()));
        finish();
    }
}
