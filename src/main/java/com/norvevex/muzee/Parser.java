package com.norvevex.muzee;

import android.content.Context;

import com.norvevex.muzee.model.Notification;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.model.VideoTrack;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads the server's JSON (replies {"ResultType","Message","Data"}) into the app's models.
 * Shapes: track {id, name, artist, source_url, image_url, total_likes, total_played,
 * total_downloads, is_liked}; album {id, title, image_url, added_by, track_ids [..] or tracks [track],
 * is_top_album, is_new_release, is_hot_album, is_user_album, sponsored ("1"/"0"), sponsor_image,
 * index_top_album, index_new_album, index_hot_album, index_user_album, index_sponsor_album};
 * notification {title, body, date, track_id, muzeealbum (album or null)}; video {title, body, link};
 * user {id, first_name, last_name, image_url, email, password, gender, account_type,
 * login_identifier, dob, address, city, role}.
 */
public class Parser {

    public static void parseTrack(Track track, JSONObject json) throws JSONException {
        track.setId(json.getString("id"));
        track.setTitle(json.optString("name"));
        track.setArtistName(json.optString("artist"));
        track.setSourceUrl(json.optString("source_url"));
        track.setImageUrl(json.optString("image_url"));
        track.setTotalLikes(json.optInt("total_likes"));
        track.setTotalPlayed(json.optInt("total_played"));
        track.setTotalDownloads(json.optInt("total_downloads"));
        track.setIsLiked(json.optString("is_liked", "0"));
    }

    /**
     * Tracks named by id come from Muzee's master tracks (set before albums are parsed); full track
     * objects ("tracks", as notifications carry) are used where no master track has that id.
     */
    public static Playlist parsePlaylist(JSONObject json) throws JSONException {
        Playlist playlist = new Playlist(json.getString("id"), json.optString("title"), json.optString("image_url"),
                json.optString("added_by"), new ArrayList<Track>());
        playlist.setIsTopAlbum(json.optString("is_top_album", "0"));
        playlist.setIsNewRelease(json.optString("is_new_release", "0"));
        playlist.setIsHotAlbum(json.optString("is_hot_album", "0"));
        playlist.setIsUserAlbum(json.optString("is_user_album", "0"));
        playlist.setSponsored("1".equals(json.optString("sponsored")));
        playlist.setSponsorImage(json.optString("sponsor_image"));
        playlist.setIndexTopAlbum(json.optInt("index_top_album"));
        playlist.setIndexNewAlbum(json.optInt("index_new_album"));
        playlist.setIndexHotAlbum(json.optInt("index_hot_album"));
        playlist.setIndexUserAlbum(json.optInt("index_user_album"));
        playlist.setIndexSponsorAlbum(json.optInt("index_sponsor_album"));

        HashMap<String, Track> master = Muzee.getInstance().getMasterMapTracks();
        JSONArray tracks = json.optJSONArray("tracks");
        JSONArray ids = json.optJSONArray("track_ids");
        if (tracks != null) {
            for (int i = 0; i < tracks.length(); i++) {
                Track track = master.get(tracks.getJSONObject(i).getString("id"));
                if (track == null) {
                    track = new Track();
                    parseTrack(track, tracks.getJSONObject(i));
                }
                playlist.getTracks().add(track);
            }
        } else if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                Track track = master.get(ids.getString(i));
                if (track != null) playlist.getTracks().add(track);
            }
        }
        return playlist;
    }

    /**
     * Reads the "Data" array of an albums reply; with saveBackup the reply is kept in the session.
     */
    public static ArrayList<Playlist> parsePlaylists(String response, Context context, boolean saveBackup) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("Data");
            for (int i = 0; i < data.length(); i++) playlists.add(parsePlaylist(data.getJSONObject(i)));
            if (saveBackup) new SessionManager(context).setPlayList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playlists;
    }

    /**
     * Stores the user in "Data" as the signed-in session.
     */
    public static boolean parseUser(JSONObject res, Context context) throws JSONException {
        JSONObject user = res.getJSONObject("Data");
        new SessionManager(context).createLoginSession(user.getString("id"), user.optString("first_name"),
                user.optString("last_name"), user.optString("image_url"), user.optString("email"),
                user.optString("password"), user.optString("gender"), user.optString("account_type"),
                user.optString("login_identifier"), user.optString("dob"), user.optString("address"),
                user.optString("city"), user.optString("role"));
        return true;
    }

    public static ArrayList<Notification> parseNotifications(String response) {
        ArrayList<Notification> notifications = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("Data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.getJSONObject(i);
                JSONObject album = json.optJSONObject("muzeealbum");
                notifications.add(new Notification(json.optString("title"), json.optString("body"),
                        json.optString("date"), album == null ? null : parsePlaylist(album), json.optString("track_id")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notifications;
    }

    public static ArrayList<VideoTrack> parseVideoTracks(String response) {
        ArrayList<VideoTrack> videos = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("Data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.getJSONObject(i);
                videos.add(new VideoTrack(json.optString("title"), json.optString("body"), json.optString("link")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * The liked tracks of the given playlists and of Muzee's master tracks, each once.
     */
    public static Playlist getFavorites(ArrayList<Playlist> playlists) {
        LinkedHashMap<String, Track> liked = new LinkedHashMap<>();
        ArrayList<Track> all = new ArrayList<>();
        for (Playlist playlist : playlists) all.addAll(playlist.getTracks());
        all.addAll(Muzee.getInstance().getMasterTracks());
        for (Track track : all) {
            if (track.getIsLiked().equals("1") && !liked.containsKey(track.getId())) liked.put(track.getId(), track);
        }
        return new Playlist(Playlist.FAVORITE_ID, "Favorites Playlist", "", "me", new ArrayList<>(liked.values()));
    }
}
