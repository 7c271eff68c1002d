/*
 * Runs the login screen, with three ways in: email and password, Google sign-in, and Facebook.
 * Each way ends with a form POST to the backend, and this activity is the response callback. The
 * Facebook path goes through a hidden SDK LoginButton, then a Graph "me" request, then
 * setUserProfile. The Google path starts an activity for result, and its result comes back through
 * onActivityResult to handleSignInResult. invoke checks the backend reply. It stores
 * mProfileImage, which a social path may have set earlier, and opens MainActivity in a fresh task.
 * Because the two social paths write mProfileImage before their request is sent, invoke can read
 * it when the reply arrives.
 */
package com.norvevex.muzee.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.norvevex.muzee.Parser;
import com.norvevex.muzee.R;
import com.norvevex.muzee.auth.GoogleAuth;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.SessionManager;
import com.norvevex.muzee.views.CustomButton;
import com.norvevex.muzee.views.CustomEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class  LoginActivity extends AppCompatActivity implements View.OnClickListener, ResultCallback<People.LoadPeopleResult>, ResponseCallBack {

    private CustomEditText mUserName;
    private CustomEditText mPass;
    private CustomButton mLogin;
    private CustomButton mBtnFacebook;
    private CustomButton mBtnGoogle;
    private LoginButton loginButton;
    private AccessToken accessToken;
    private CallbackManager callbackManager;
    private JSONObject profile_pic_data, profile_pic_url;
    private JSONObject response;

    /**
     * Request code for the Google sign-in intent; onActivityResult uses it to tell that result
     * apart from Facebook's own request codes.
     */
    private int RC_SIGN_IN = 100;

    private GoogleAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();

    }

    /**
     * Must run after setContentView, because every findViewById here resolves against the inflated
     * activity_login layout.
     */
    private void initViews() {

        mBtnFacebook = findViewById(R.id.btn_facebookLogin);
        mLogin = findViewById(R.id.btn_login);
        mUserName = findViewById(R.id.et_username);
        mPass = findViewById(R.id.et_userpass);
        mBtnGoogle = findViewById(R.id.btn_google);

        mBtnGoogle.setOnClickListener(this);
        mBtnFacebook.setOnClickListener(this);
        // An alpha of 170 out of 255 draws the Google button background at about two-thirds
        // opacity.
        mBtnGoogle.getBackground().setAlpha(170);
        mLogin.setOnClickListener(this);

        auth = new GoogleAuth();
        auth.getCredentials(LoginActivity.this,this);

        FacebookSdk.sdkInitialize(getApplicationContext());

        loginButton = findViewById(R.id.login_button);

        // The single string asks for both the public_profile and email read permissions; email may
        // still be missing from the Graph reply if the user declines it.
        loginButton.setReadPermissions("public_profile email");

        callbackManager = CallbackManager.Factory.create();

        // Only success continues the flow, through requestData. Cancel and error leave the user on
        // this screen with no message.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                requestData();

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });

    }

    /**
     * Fetches the logged-in Facebook user's profile asynchronously, using whatever access token
     * the SDK holds after a successful login. The callback hands the JSON to setUserProfile.
     */
    public void requestData(){
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject json, GraphResponse response) {

                // The profile is read from the GraphResponse. It is null when the request failed,
                // and then nothing happens.
                JSONObject data = response.getJSONObject();
                if (data != null) {
                    try {
                        Log.d("graph response", data.toString());
                        setUserProfile(data);
                        String name = data.getString("name");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

        Bundle parameters = new Bundle();
        // "picture.type(large)" makes Graph return the picture as a nested object, which is why
        // setUserProfile reads picture, then data, then url.
        parameters.putString("fields", "id,name,link,email,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Profile image URL from the most recent social sign-in. invoke saves it to the session only
     * when it is non-empty, so email logins never overwrite a stored image.
     */
    String mProfileImage = "";
    /**
     * Turns the Graph profile into social_login form fields. A missing picture, id or name throws
     * a JSONException. That exception is caught below, so the user sees a login-failed toast and
     * no request is sent.
     */
    public void setUserProfile(JSONObject jsondata) {

        try {
            response = jsondata;

            String url = response.getJSONObject("picture").getJSONObject("data").getString("url");
            mProfileImage = url;
            String facebook_id = response.get("id").toString();
            String facebook_name = response.get("name").toString();
            // Email is optional because the user can refuse the email permission; null is sent as
            // an empty string.
            String facebook_email = null;
            if (response.has("email"))
                facebook_email = response.get("email").toString();

            Log.d("response", "facebook :" + facebook_name);
            HashMap<String,String>params = new HashMap<>();
            params.put("account_type","facebook");
            params.put("login_identifier",facebook_id);
            String email = facebook_email == null ? "" : facebook_email;
            params.put("email",email);
            String profileUrl = url == null ? "" : url;
            params.put("image_url",profileUrl);
            // Social accounts are sent with an empty password, an empty last name and a fixed
            // gender of "M". The full Facebook name goes into first_name.
            params.put("password","");
            params.put("first_name",facebook_name);
            params.put("last_name","");
            params.put("gender","M");
            NetworkUtils networkUtils = new NetworkUtils(LoginActivity.this);
            networkUtils.postForm("https://admin.app-backend.example/api/social_login",this,params,true,"socialLoginFlag");

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_login:
                loginIfInputValid();
                break;

            case R.id.btn_google:
                Intent signInIntent = auth.signIn();
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;

            case R.id.btn_facebookLogin:
                // The visible custom button forwards the tap to the SDK LoginButton. This way the
                // SDK login flow runs, along with the callback registered in initViews.
                loginButton.performClick();
                break;

        }

    }

    /**
     * The && short-circuits, so when the username is empty only its toast appears and the password
     * is not checked.
     */
    private void loginIfInputValid() {
        if(isUserNameValid() && isPasswordValid())
            loginRequest();

    }

    private void loginRequest() {
        HashMap<String, String> params = new HashMap<>();
        // The username field is sent under the "email" key. Both values are sent as typed;
        // trimming is used only for the emptiness checks.
        params.put("email", mUserName.getText().toString());
        params.put("password", mPass.getText().toString());
        NetworkUtils networkUtils = new NetworkUtils(LoginActivity.this);
        networkUtils.postForm("https://admin.app-backend.example/api/login",this, params, true, "loginflag");

    }

    /**
     * Trims first, so input made only of whitespace counts as empty and is rejected.
     */
    private boolean isUserNameValid() {
        boolean isValid = true;
        String userName = mUserName.getText().toString().trim();
        if (userName.equals("")) {
            isValid = false;
            Toast.makeText(this, getString(R.string.enter_your_user_name),
                    Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }

    private boolean isPasswordValid() {

        boolean isValid = true;
        String pass = mPass.getText().toString().trim();
        if (pass.equals("")) {
            isValid = false;
            Toast.makeText(this, getString(R.string.enter_your_password),
                    Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook CallbackManager first, which lets a Facebook
        // login finish. Google is handled only for RC_SIGN_IN with RESULT_OK, so a cancelled
        // Google sign-in ends silently.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }

        }
    }

    /**
     * For Google accounts the email is both the login identifier and the email. The given name
     * goes into first_name, and the same fixed defaults as the Facebook path fill the other
     * fields.
     */
    private void handleSignInResult(GoogleSignInResult result) {


        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            // Set before the request goes out, so the URL is ready when invoke handles the reply.
            mProfileImage = acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString();
            NetworkUtils networkUtils = new NetworkUtils(LoginActivity.this);
            HashMap<String,String>params = new HashMap<>();
            params.put("account_type","google");
            params.put("login_identifier",acct.getEmail());
            params.put("email",acct.getEmail());
            params.put("image_url",acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString());
            params.put("password","");
            params.put("first_name",acct.getGivenName());
            params.put("last_name","");
            params.put("gender","M");
            networkUtils.postForm("https://admin.app-backend.example/api/social_login",this,params,true,"socialLoginFlag");

        } else {

            Toast.makeText(this, getString(R.string.login_failed),
                    Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Required by the ResultCallback interface; the result is ignored.
     */
    @Override
    public void onResult(@NonNull People.LoadPeopleResult loadPeopleResult) {

    }

    /**
     * Handles every backend reply for this screen, whatever its flag. A reply is accepted only if
     * status is "success" (any case), ResultType is "1", and Parser.parseUser returns true. For
     * example, a reply with ResultType "0" shows its Message field as a toast. Malformed JSON, or
     * a missing ResultType or Message, lands in the catch block and shows the exception text.
     */
    @Override
    public void invoke(String response, String flag, String status) {

        Log.d("response", "signup response :" + response);

        if (status.equalsIgnoreCase("success")) {
            try {
                JSONObject res = new JSONObject(response);
                if (res.getString("ResultType").equalsIgnoreCase("1")) {

                    if (Parser.parseUser(res,LoginActivity.this)) {
                        if(!mProfileImage.isEmpty()){
                            SessionManager sessionManager = new SessionManager(LoginActivity.this);
                            sessionManager.setImage(mProfileImage);
                        }
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // Together these flags clear the existing task, so pressing Back in
                        // MainActivity does not return to the login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    } else
                        Toast.makeText(LoginActivity.this, "Parse Error", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(LoginActivity.this, res.getString("Message"), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "Exception:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else {

            Toast.makeText(LoginActivity.this, "Error", Toast.LENGTH_SHORT).show();

        }

    }
}
