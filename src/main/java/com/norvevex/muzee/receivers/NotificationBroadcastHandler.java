/*
 * Turns a tapped notification into an activity launch. onReceive delegates to handleNotification,
 * and any exception falls back to opening the splash screen. Handling reads the "type",
 * "muzeealbum" and "track_id" extras. Logged-out users always get the splash screen. For type
 * "11", the playlist and track are forwarded to MainActivity or to the splash screen. Afterward,
 * the shared notification counter is decremented and the main menu refreshed.
 */
package com.norvevex.muzee.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvevex.muzee.Parser;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.activities.SplashActivity;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.SessionManager;

import org.json.JSONObject;

public class NotificationBroadcastHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "type" extra makes the switch throw, and that also lands here; in that path
        // the notification counter is not decremented.
        try{
            handleNotification(intent, context);
        }
        catch (Exception ex){
            ex.printStackTrace();
            defaultAction(intent, context);
        }
    }

    /**
     * The incoming intent is ignored here. NEW_TASK is required because a receiver's context is
     * not an Activity, and CLEAR_TASK discards the existing task so the splash screen starts
     * alone.
     */
    private void defaultAction(Intent intent, Context context) {
        Intent newIntent = new Intent(context, SplashActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(newIntent);
    }

    private void handleNotification(Intent intent, Context context) {
        String type = intent.getStringExtra("type");

        Playlist playlist = null;
        String trackId = "";

        // Malformed album JSON is only printed and leaves playlist null; handling continues
        // without it.
        if(intent.hasExtra("muzeealbum")){
            try {
                JSONObject jsonObject = new JSONObject(intent.getStringExtra("muzeealbum"));
                playlist = Parser.parsePlaylist(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(intent.hasExtra("track_id")){
            trackId = intent.getStringExtra("track_id");
        }

        Intent newIntent = new Intent();
        SessionManager sessionManager = new SessionManager(context);
        if(!sessionManager.isLoggedIn()){
            newIntent = new Intent(context, SplashActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(newIntent);
        }
        else {
            switch (type){
                case "11":
                    // Muzee.mActivity holds the last resumed activity and is never cleared on
                    // pause, so this branch can be taken while the app is in the background. It
                    // keeps the existing task (NEW_TASK only), whereas the splash branch clears
                    // it.
                    if(Muzee.mActivity != null && Muzee.mActivity instanceof MainActivity){
                        newIntent = new Intent(context, MainActivity.class);
                        newIntent.setAction(Intent.ACTION_MAIN);
                        newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    else{
                        newIntent = new Intent(context, SplashActivity.class);
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    // Each extra is added only when present; the track id goes under the key
                    // "trackId".
                    if(playlist != null){
                        newIntent.putExtra("playlist", playlist);
                    }
                    if(trackId != null && !trackId.isEmpty()){
                        newIntent.putExtra("trackId",trackId);
                    }
                    context.startActivity(newIntent);
                    break;
                default:
                    defaultAction(intent, context);
            }
        }
        // Runs after both the logged-in and logged-out paths. A failure while refreshing the menu
        // is printed and does not undo the decrement.
        sessionManager = new SessionManager(context);
        sessionManager.decrementNotificationCounter();
        try {
            if(MainActivity.mainActivity != null){
                MainActivity.mainActivity.updateMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
