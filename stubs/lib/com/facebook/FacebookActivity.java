// Stand-in for the Facebook Login SDK's login screen: a plain screen (built in code) where the
// person signing in types a name and e-mail; OK returns them as RESULT_OK extras, Back cancels.
// A test acting for Facebook returns a result with the same extras (EXTRA_ID is derived from the
// e-mail when missing; EXTRA_PICTURE is an optional picture URL).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FacebookActivity extends Activity {

    public static final int REQUEST_CODE = 0xFB0C;
    public static final String EXTRA_ID = "facebook.id";
    public static final String EXTRA_NAME = "facebook.name";
    public static final String EXTRA_EMAIL = "facebook.email";
    public static final String EXTRA_PICTURE = "facebook.picture";
    public static final String EXTRA_PERMISSIONS = "facebook.permissions";

    private EditText mName;
    private EditText mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Log in with Facebook");
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(32, 32, 32, 32);
        TextView asks = new TextView(this);
        asks.setText("Shares: " + getIntent().getStringExtra(EXTRA_PERMISSIONS));
        mName = new EditText(this);
        mName.setHint("Name");
        mEmail = new EditText(this);
        mEmail.setHint("E-mail");
        mEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        form.addView(asks);
        form.addView(mName);
        form.addView(mEmail);
        form.addView(ok);
        setContentView(form);
    }

    private void logIn() {
        String email = mEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            mEmail.setError("Enter your e-mail");
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_NAME, mName.getText().toString().trim())
                .putExtra(EXTRA_EMAIL, email));
        finish();
    }
}
