/*
 * Stores the signed-in user's profile, login flag, notification count and a saved playlist string
 * in the "app_pref" preferences file, reading through pref and writing through one Editor made in
 * the constructor. createLoginSession fills the profile keys and sets is_logged_in; logoutUser
 * blanks them, clears the flag and opens LandingActivity. The playlist and its backup flag are
 * left alone by both, so they outlive a logout.
 */
package com.norvevex.muzee.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norvevex.muzee.activities.LandingActivity;

import java.util.HashMap;

public class SessionManager {

    SharedPreferences pref;
    /**
     * Shared by all writers; puts left pending here are saved by whichever commit or apply runs
     * next.
     */
    android.content.SharedPreferences.Editor editor;

    Context context;
    int PRIVATE_MODE = 0;

    public static final String KEY_SURNAME = "surname";
    public static final String KEY_PROFILE_PICTURE = "profilePicture";
    public static final String KEY_ACCOUNT_TYPE = "accountType";
    public static final String KEY_ACCOUNT_IDENTIFIER = "accountIdentifier";
    public static final String KEY_DOB = "dob";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_CITY = "city";
    public static final String KEY_ROLE = "role";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_NOTIFICATION_COUNT = "notification_count";
    static SessionManager sessionManager;


    public SessionManager(Context context) {
        this.context = context;
        // All instances use the same "app_pref" file, whatever context they were built from.
        pref = this.context.getSharedPreferences("app_pref", PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * Commits synchronously, so isLoggedIn is true once this returns; a null string argument
     * removes its key, so the matching getter falls back to its default.
     */
    public  void createLoginSession(String id, String name, String surname, String image_url, String email, String password, String gen, String accountType, String accountIdentifier, String dob, String address, String city, String role){
        // Storing login value as TRUE
        editor.putBoolean("is_logged_in", true);
        editor.putString("user_id", id);
        editor.putString("first_name", name);
        editor.putString("last_name", surname);
        editor.putString("email", email);
        // The password is not kept on the device.
        editor.remove("password");
        editor.putString("gender", gen);
        editor.putString("image_url", image_url);
        editor.putString("account_type", accountType);
        editor.putString("login_identifier", accountIdentifier);
        editor.putString("dob", dob);
        editor.putString("address", address);
        editor.putString("city", city);
        editor.putString("role", role);
        // commit changes
        editor.commit();
    }


    public void incrementNotificationCounter(){
        // A negative stored value is reset to 0 before adding, so -3 becomes 1.
        int count = pref.getInt(KEY_NOTIFICATION_COUNT, 0);
        if (count < 0){
            count = 0;
        }
        count++;
        editor.putInt(KEY_NOTIFICATION_COUNT, count);
        editor.commit();
    }

    public void decrementNotificationCounter(){
        int count = pref.getInt(KEY_NOTIFICATION_COUNT, 0);
        // Decrementing then clamping keeps the count non-negative: 5 becomes 4, and 0 stays 0.
        --count;
        if (count < 0){
            count = 0;
        }
        editor.putInt(KEY_NOTIFICATION_COUNT, count);
        editor.commit();
    }

    public void resetNotificationCounter(){
        editor.putInt(KEY_NOTIFICATION_COUNT, 0);
        editor.commit();
    }

    public int getNotificationCounter(){
        return pref.getInt(KEY_NOTIFICATION_COUNT, 0);
    }

    public void checkLogin(){
    }

    public String getId(){
        return pref.getString("user_id", "");
    }


    /**
     * Get stored session data
     * */
    public String getUserName(){
        // An absent name part reads as empty, so a session with only the first name "Ana" yields
        // "Ana ".
        return pref.getString("first_name", "")+" "+pref.getString("last_name", "");
    }

    /**
     * Get stored session data
     * */
    public String getUserEmail(){
        return pref.getString("email", "");
    }

    /**
     * Get stored session data
     * */
    public String getUserPassword(){
        // Returns "" unless other code has stored "password", as createLoginSession removes that
        // key.
        return pref.getString("password", "");
    }

    public String getAccountType(){
        return pref.getString("account_type", "");
    }

    public String getIdentifier(){
        return pref.getString("login_identifier", "");
    }

    public String getImage(){
        return pref.getString("image_url", "");
    }

    public void setImage(String url){

        // apply saves to disk in the background, unlike the commit used elsewhere, and it also
        // saves any other pending edits.
        editor.putString("image_url", url).apply();
    }
    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        // Absent keys map to null here, not to empty strings.
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put("first_name", pref.getString("first_name", null));

        // user email id
        user.put("email", pref.getString("email", null));

        // return user
        return user;
    }


    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Calling createLoginSession with blanks also sets is_logged_in to true and commits, so
        // the flag is overwritten and committed again afterwards. The constructor's context must
        // be an Activity, as it is cast and finished at the end.
        createLoginSession("", "", "", "", "", "", "", "", "", "", "", "", "");
        editor.putBoolean("is_logged_in", false);

        editor.commit();

        // After logout redirect user to Landing Activity
        Intent i = new Intent(context, LandingActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Landing Activity
        context.startActivity(i);

        ((Activity)context).finish();
    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        return pref.getBoolean("is_logged_in", false);
    }

    public boolean isBackupAvailable() {
        return pref.getBoolean("is_backup_available", false);
    }

    /**
     * The flag and the playlist go out in one commit, so isBackupAvailable turns true along with
     * the stored playlist.
     */
    public void setPlayList(String enc) {
        editor.putBoolean("is_backup_available", true);
        editor.putString("play_list", enc);
        editor.commit();
    }

    public String getPlayList() {
        return pref.getString("play_list", "");
    }

}
