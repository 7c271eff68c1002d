/*
 * Runs the launch screen. It loads the track catalogue from the server, then albums, user albums
 * and video tracks, and stores each raw response in preferences as an offline fallback. It parses
 * the results into the Muzee singleton, then opens the main or landing screen. The tracks request
 * uses its own inline callback, and only after it succeeds, or its cached copy is replayed, are
 * the other three requests sent, each tagged with a flag that routes its result through invoke. A
 * shared counter records those successes; the third builds the recently played list and calls
 * next, while a failure without a full cache shows a dialog that restarts the chain.
 */
package com.norvevex.muzee.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norvevex.muzee.Parser;
import com.norvevex.muzee.R;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.model.VideoTrack;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.PreferenceUtil;
import com.norvevex.muzee.util.SessionManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the callback for the three flagged follow-up requests; the tracks request is handled
 * separately inside hitRequiredApis.
 */
public class SplashActivity extends BaseActivity implements ResponseCallBack {

    private SessionManager sessionManager;

    /**
     * Successful flagged results in the current round; it is reset to 0 by hitRequiredApis and
     * compared with mMaxResultCount after every invoke.
     */
    int mResultsCount=0;
    /**
     * One success each for albums, user albums and video tracks is needed before leaving the
     * splash screen.
     */
    int mMaxResultCount=3;

    /**
     * The "app_pref" file holding the four CACHED_RESPONSE_* strings that hasCache checks and the
     * failure paths replay.
     */
    SharedPreferences mPreferences;

    /**
     * The open retry dialog, so a second failing request of the same round doesn't open another.
     */
    AlertDialog mRetryDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Computes a SHA digest of each signing certificate of the package and logs it as Base64;
        // a lookup or algorithm failure is ignored and startup continues.
        try{
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.norvevex.muzee",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash123:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {}

        MobileAds.initialize(this, getString(R.string.app_id));
        mPreferences = getSharedPreferences("app_pref",0);
        sessionManager = new SessionManager(this);
        // Starts the request chain; the screen only moves on once next is reached from invoke.
        hitRequiredApis();

        // Only logs whether a messaging token exists; nothing else depends on it.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            Log.e("Refreshed token Splash", "token available");
        }


        // Images go to an unlimited disk cache in the app cache directory, named by hash code,
        // with a 2 * 1024 * 1024 = 2,097,152 byte LRU memory cache.
        File cacheDir = StorageUtils.getCacheDirectory(this);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .threadPriority(Thread.NORM_PRIORITY)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);

        // Finishes any MainActivity still referenced statically, so next does not leave an older
        // instance behind the new one.
        try{
            if(MainActivity.mainActivity!=null){
                MainActivity.mainActivity.finish();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Sends the tracks request first; its callback sends the other three, so every round follows
     * the same order and starts from a zero count.
     */
    void hitRequiredApis(){
        // Needed because the retry dialog calls this again after a partly completed round.
        mResultsCount=0;
        // The same user_id map is reused for the tracks, albums and user albums posts.
        final HashMap<String,String> params = new HashMap<>();
        params.put("user_id", sessionManager.getId());

        new NetworkUtils(this).post("https://admin.musicapp.example/api/gettrackall", new ResponseCallBack() {
            @Override
            public void invoke(String response, String flag, String status) {
                if(status.equalsIgnoreCase("success")){
                    // The raw body is committed before parsing, so it becomes the cache even if
                    // parsing later throws.
                    mPreferences.edit().putString("CACHED_RESPONSE_TRACKS",response).commit();
                    ArrayList<Track> list = new ArrayList<>();
                    HashMap<String, Track> tracksMap = new HashMap<>();
                    try {
                        JSONObject res = new JSONObject(response);
                        try {
                            // The version fields sit in their own try, so a malformed one does not
                            // stop the track list from being parsed.
                            if(res.has("min_supported_version"))
                                Muzee.getInstance().setMinimumVersionCode(res.getInt("min_supported_version"));
                            if(res.has("min_supported_version_message"))
                                Muzee.getInstance().setMinimumVersionMessage(res.getString("min_supported_version_message"));
                            if(res.has("has_critical_update"))
                                Muzee.getInstance().setIsCriticalUpdate(res.getInt("has_critical_update"));
                        } catch (Exception e) {e.printStackTrace();}
                        // Tracks go into both a list and a map keyed by id; a duplicate id keeps
                        // both entries in the list, but the later one replaces the earlier in the
                        // map.
                        JSONArray jsonArray = res.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Track track = new Track();
                            Parser.parseTrack(track, jsonArray.getJSONObject(i));
                            list.add(track);
                            tracksMap.put(track.getId(), track);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even after a parse error, so the singleton gets whatever was parsed
                        // before the failure, possibly empty lists.
                        Muzee.getInstance().setMasterTracks(list);
                        Muzee.getInstance().setMasterMapTracks(tracksMap);
                    }
                    // The follow-ups are sent only on this success path; the video request is a
                    // GET with no params, and each flag selects its branch in invoke.
                    new NetworkUtils(SplashActivity.this).post("https://admin.musicapp.example/api/albums", SplashActivity.this, params, false, "FLAG_ALL_PLAYLIST");
                    new NetworkUtils(SplashActivity.this).post("https://admin.musicapp.example/api/useralbums", SplashActivity.this, params, false, "FLAG_ALL_USER_PLAYLIST");
                    new NetworkUtils(SplashActivity.this).get("https://admin.musicapp.example/api/videotracks", SplashActivity.this, null, false, "FLAG_ALL_VIDEO_TRACKS");
                }else{
                    // Replays the cached tracks body through this same callback as a success,
                    // which re-caches it and sends the three follow-ups. hasCache needs all four
                    // caches, so a stored tracks body alone still leads to retry.
                    if(hasCache()){
                        invoke(mPreferences.getString("CACHED_RESPONSE_TRACKS",""),flag,"success");
                    }else{
                        retry();
                    }
                }
            }
        }, params, false, "FLAG_ALL_TRACKS");

    }

    /**
     * Each branch saves the body, parses it into the singleton and counts one success; a failure
     * either replays that flag's cache or opens the retry dialog.
     */
    @Override
    public void invoke(String response, String flag, String status) {
        Log.d("response", "flag : " + response);
        // A flag with no case skips the switch but still reaches the count check.
        switch (flag) {
            case "FLAG_ALL_PLAYLIST":
                if(status.equalsIgnoreCase("success")){
                    mPreferences.edit().putString("CACHED_RESPONSE_ALBUMS",response).commit();
                    updateAllPlaylist(response, flag, status, true);
                    mResultsCount++;
                }else{
                    // The replayed call does its own count check, so the outer call returns to
                    // avoid checking again.
                    if(hasCache()){
                        invoke(mPreferences.getString("CACHED_RESPONSE_ALBUMS",""),flag,"success");
                        return;
                    }else{
                        retry();
                        return;
                    }
                }
                break;
            case "FLAG_ALL_USER_PLAYLIST":
                if(status.equalsIgnoreCase("success")){
                    mPreferences.edit().putString("CACHED_RESPONSE_USER_ALBUMS",response).commit();
                    updateMyPlaylist(response, flag, status);
                    mResultsCount++;
                }else{
                    if(hasCache()){
                        invoke(mPreferences.getString("CACHED_RESPONSE_USER_ALBUMS",""),flag,"success");
                        return;
                    }else{
                        retry();
                        return;
                    }
                }
                break;
            case "FLAG_ALL_VIDEO_TRACKS":
                if(status.equalsIgnoreCase("success")){
                    mPreferences.edit().putString("CACHED_RESPONSE_VIDEOS",response).commit();
                    updateVideoList(response, flag, status);
                    mResultsCount++;
                }else{
                    if(hasCache()){
                        invoke(mPreferences.getString("CACHED_RESPONSE_VIDEOS",""),flag,"success");
                        return;
                    }else{
                        retry();
                        return;
                    }
                }
                break;
        }

        // Reached only when the third success arrives; the recent list needs getMasterPlaylist,
        // which updateAllPlaylist fills.
        if (mResultsCount == mMaxResultCount) {
            //Recentlyplayed
            ArrayList<Playlist> recent = new ArrayList<>();
            // Takes master playlists whose ids appear in the stored recent list; they are still in
            // master order until sortList runs.
            for (Playlist p : Muzee.getInstance().getMasterPlaylist()) {
                if (isInRecent(p.getId()))
                    recent.add(p);
            }
            ArrayList<String> list =new PreferenceUtil(SplashActivity.this).getRecentPlayedList();
            sortList(list, recent);
            Muzee.getInstance().setRecentlPlayedPlaylist(recent);
            next();
        }

    }

    /**
     * Shown when a request fails and no full cache exists, once while it is open; Retry reruns
     * every request from the tracks call on.
     */
    private void retry(){
        if (mRetryDialog != null && mRetryDialog.isShowing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.error_connecting_to_server));
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Restarts from the tracks request with the counter reset, so results from earlier
                // in the round count again only if they succeed again.
                hitRequiredApis();
                dialog.dismiss();
            }
        });
        mRetryDialog = builder.show();
    }

    private void updateVideoList(String response, String flag, String status) {
        if(status.equalsIgnoreCase("success")){
            ArrayList<VideoTrack> videos = Parser.parseVideoTracks(response);
            Muzee.getInstance().setMasterVideos(videos);
        }
    }

    private void updateMyPlaylist(String response, String flag, String status) {
        if(status.equalsIgnoreCase("success")){
            // Parsed with saveBackup false, whereas the albums response passes true.
            ArrayList<Playlist> myPlaylist = Parser.parsePlaylists(response, this, false);
            Muzee.getInstance().setMyPlaylist(myPlaylist);
        }
    }

    /**
     * A logged-in user goes to MainActivity as a new task with the launcher action and category;
     * anyone else goes to LandingActivity. The splash screen finishes in both cases.
     */
    public void next(){
        if (sessionManager.isLoggedIn()) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Forwards the optional playlist and trackId extras this screen was started with, so
            // MainActivity can open that content.
            if (getIntent().hasExtra("playlist")) {
                intent.putExtra("playlist", getIntent().getSerializableExtra("playlist"));
            }
            if (getIntent().hasExtra("trackId"))
                intent.putExtra("trackId", getIntent().getStringExtra("trackId"));
            startActivity(intent);
            finish();
        }
        else {
            startActivity(new Intent(SplashActivity.this, LandingActivity.class));
            finish();
        }
    }

    /**
     * Parses the albums response into the master list and derives the hot, new, top, sponsored and
     * user lists, each sorted ascending by its own index.
     */
    private void updateAllPlaylist(String response, String flag, String status, Boolean saveBackup) {
        if(status.equalsIgnoreCase("success")){
            ArrayList<Playlist> masterList =  Parser.parsePlaylists(response, this, saveBackup);
            ArrayList<Playlist> hotlist =new ArrayList<>();
            ArrayList<Playlist> newlist =new ArrayList<>();
            ArrayList<Playlist> toplist  = new ArrayList<>();
            ArrayList<Playlist> recentlist =new ArrayList<>();
            ArrayList<Playlist> sponsored =new ArrayList<>();
            ArrayList<Playlist> userlist =new ArrayList<>();
            for (Playlist p : masterList) {
                // Playlists with no tracks stay in the master list but join none of the derived
                // lists.
                if(!p.getTracks().isEmpty()){
                    // Hot, new and top lists exclude user albums, while the sponsored list takes
                    // any sponsored playlist whether or not it is a user album.
                    if (p.getIsHotAlbum().equalsIgnoreCase("1") && !p.getIsUserAlbum().equalsIgnoreCase("1"))
                        hotlist.add(p);
                    if (p.getIsNewRelease().equalsIgnoreCase("1") && !p.getIsUserAlbum().equalsIgnoreCase("1"))
                        newlist.add(p);
                    if (p.getIsTopAlbum().equalsIgnoreCase("1") && !p.getIsUserAlbum().equalsIgnoreCase("1"))
                        toplist.add(p);
                    if (p.getSponsored())
                        sponsored.add(p);
                    if (p.getIsUserAlbum().equalsIgnoreCase("1"))
                        userlist.add(p);
                }
            }
            // Subtracting the indices sorts ascending; for indices 3 and 1 the result is 2, so the
            // playlist with index 1 comes first.
            Collections.sort(toplist, new Comparator<Playlist>() {
                @Override
                public int compare(Playlist lhs, Playlist rhs) {
                    return lhs.getIndexTopAlbum() - rhs.getIndexTopAlbum();
                }
            });
            Collections.sort(newlist, new Comparator<Playlist>() {
                @Override
                public int compare(Playlist lhs, Playlist rhs) {
                    return lhs.getIndexNewAlbum() - rhs.getIndexNewAlbum();
                }
            });
            Collections.sort(hotlist, new Comparator<Playlist>() {
                @Override
                public int compare(Playlist lhs, Playlist rhs) {
                    return lhs.getIndexHotAlbum() - rhs.getIndexHotAlbum();
                }
            });
            Collections.sort(userlist, new Comparator<Playlist>() {
                @Override
                public int compare(Playlist lhs, Playlist rhs) {
                    return lhs.getIndexUserAlbum() - rhs.getIndexUserAlbum();
                }
            });
            Collections.sort(sponsored, new Comparator<Playlist>() {
                @Override
                public int compare(Playlist lhs, Playlist rhs) {
                    return  lhs.getIndexSponsorAlbum() -  rhs.getIndexSponsorAlbum();
                }
            });
            // The recently played list is set empty here and replaced in invoke once all three
            // results have arrived.
            Muzee.getInstance().setMasterPlaylist(masterList);
            Muzee.getInstance().setTopPlaylist(toplist);
            Muzee.getInstance().setNewPlaylist(newlist);
            Muzee.getInstance().setHotPlaylist(hotlist);
            Muzee.getInstance().setRecentlPlayedPlaylist(recentlist);
            // Favorites are derived from the master list, so they are refreshed with each albums
            // response.
            Muzee.getInstance().setFavorites(Parser.getFavorites(masterList));
            Muzee.getInstance().setSponsoredPlaylist(sponsored);
            Muzee.getInstance().setUserPlaylist(userlist);
        }
    }

    /**
     * True only when all four cached responses are non-empty; a single missing one makes every
     * failure show the retry dialog.
     */
    public Boolean hasCache(){
        String cachedResponseTracks = mPreferences.getString("CACHED_RESPONSE_TRACKS","");
        String cachedResponseAlbums = mPreferences.getString("CACHED_RESPONSE_ALBUMS","");
        String cachedResponseUserAlbums = mPreferences.getString("CACHED_RESPONSE_USER_ALBUMS","");
        String cachedResponseVideos = mPreferences.getString("CACHED_RESPONSE_VIDEOS","");
        if(cachedResponseAlbums.isEmpty() || cachedResponseTracks.isEmpty() || cachedResponseVideos.isEmpty() || cachedResponseUserAlbums.isEmpty())return false;
        return true;
    }

    /**
     * Reads the stored recent list again on each call; membership is an exact string match on the
     * album id.
     */
    public Boolean isInRecent(String albumid) {
        ArrayList<String> list =new PreferenceUtil(SplashActivity.this).getRecentPlayedList();
        if(list.contains(albumid))return true;
        else return false;
    }

    /**
     * Sorts the playlists by the position of their ids in the stored list; an exception leaves the
     * list as it was.
     */
    private void sortList(final ArrayList<String> sortedlist, ArrayList<Playlist> recentlist) {
        try{
            if(sortedlist!=null && !sortedlist.isEmpty()){
                Collections.sort(recentlist, new Comparator<Playlist>() {
                    @Override
                    public int compare(Playlist lhs, Playlist rhs) {
                        // Orders playlists by their ids' positions in the stored list; with stored
                        // ["b","a"], b gets 0 and a gets 1, so b comes first.
                        return sortedlist.indexOf(lhs.getId()) - sortedlist.indexOf(rhs.getId());
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


}
