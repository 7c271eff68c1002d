package com.norvevex.muzee.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps the ids of recently played playlists, newest first, as a JSON array in "app_pref".
 */
public class PreferenceUtil {

    private static final String KEY_RECENT_PLAYED = "RECENT_PLAYED";

    private final SharedPreferences mPreferences;

    public PreferenceUtil(Context context) {
        mPreferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    /**
     * Moves the id to the front of the list, or puts it there when it is new.
     */
    public void updateRecentPlayedList(String playlistId) {
        ArrayList<String> list = getRecentPlayedList();
        list.remove(playlistId);
        list.add(0, playlistId);
        mPreferences.edit().putString(KEY_RECENT_PLAYED, new JSONArray(list).toString()).apply();
    }

    public ArrayList<String> getRecentPlayedList() {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(mPreferences.getString(KEY_RECENT_PLAYED, "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
