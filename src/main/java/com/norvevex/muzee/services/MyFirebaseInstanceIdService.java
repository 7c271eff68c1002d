/*
 * Reacts to a Firebase token refresh by posting the new token to the app's registration endpoint,
 * but only for a logged-in user. Only whether a token was received is logged, and any error while
 * sending is printed and swallowed.
 */
package com.norvevex.muzee.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.SessionManager;

import java.util.HashMap;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token itself is not logged, only whether one was received
        Log.d("FirebaseService", "Refreshed token: " + (refreshedToken != null ? "received" : "null"));
        // Catching here keeps a failed send from escaping onTokenRefresh.
        try{
            sendToServer();
        }
        catch (Exception ignore){
            ignore.printStackTrace();
        }
    }

    private void sendToServer(){
        HashMap<String, String> params = new HashMap<>();
        SessionManager sessionManager = new SessionManager(this);
        // When no user is logged in, nothing is sent, and this class does not keep the token for
        // later.
        if(sessionManager.isLoggedIn()){
            params.put("user_id", sessionManager.getId());
            // Sends the session's user id, a fixed type code, and the token read again from
            // FirebaseInstanceId.
            params.put("type", "200");
            params.put("gcm_registration_id", FirebaseInstanceId.getInstance().getToken());
            // The callback ignores the response and status, so a failed post goes unnoticed here.
            new NetworkUtils(this).postForm("https://admin.musicapp.example/api/gcm_registration", new ResponseCallBack() {
                @Override
                public void invoke(String response, String flag, String status) {
                }
            },params,false,"flag_gcm_registration");
        }
    }
}
