/*
 * Application subclass that holds the app's in-memory catalog: playlist lists by section, master
 * tracks and a track map, video tracks, favorites, and the update settings. Other classes read and
 * replace these through getters and setters that hand over the live objects. It also registers a
 * lifecycle handler. The handler counts activity starts, stops, resumes and pauses in static
 * fields, which drive the static visibility checks, and records the last resumed activity in
 * mActivity.
 */
package com.norvevex.muzee.singletons;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.model.VideoTrack;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Muzee extends Application{
    /**
     * getInstance returns this static instance, created when the class loads.
     */
    private static final Muzee ourInstance = new Muzee();

    /**
     * These counters are static, so the lifecycle handler and the static checks share them.
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    /**
     * Set on every resume and never cleared in this class, so after a pause or destroy it still
     * refers to that activity.
     */
    public static Activity mActivity;

    public static Muzee getInstance() {
        return ourInstance;
    }
    /**
     * mUserPlaylist stays null until setUserPlaylist is called. removeFromAllPlaylist iterates it
     * without a check, so it must be set first.
     */
    private ArrayList<Playlist> mUserPlaylist;
    private ArrayList<Playlist> mSponsoredPlaylist = new ArrayList<Playlist>();
    private ArrayList<VideoTrack> mVideoTracks = new ArrayList<VideoTrack>();
    /**
     * Update settings default to a version code of 0, a critical flag of 0, and a generic message
     * until the setters replace them.
     */
    int minimumVersionCode = 0;
    int isCriticalUpdate = 0;
    String minimumVersionMessage = "New update of app is available on playstore. Please update the app before using it.";

    public List<Playlist> mPlayingSection = new ArrayList<>();

    private ArrayList<Track> mMasterTracks = new ArrayList<Track>();
    private HashMap<String,Track> mMasterMapTracks = new HashMap<String,Track>();
    private ArrayList<Playlist> mMasterPlaylist = new ArrayList<Playlist>();
    private ArrayList<Playlist> mTopPlaylist = new ArrayList<Playlist>();
    private ArrayList<Playlist> mNewPlaylist = new ArrayList<Playlist>();
    private ArrayList<Playlist> mHotPlaylist = new ArrayList<Playlist>();
    private ArrayList<Playlist> mRecentlPlayedPlaylist = new ArrayList<Playlist>();
    private ArrayList<Playlist> mMyPlaylist = new ArrayList<Playlist>();
    /**
     * Built with the five-argument constructor, so favorites starts with no placeholder track.
     */
    private Playlist mFavorites = new Playlist(Playlist.FAVORITE_ID, "Favorites Playlist", "", "me", new ArrayList<Track>());

    @Override
    public void onCreate() {
        super.onCreate();
        // Crashlytics is started through Fabric before the lifecycle callbacks are registered.
        Fabric.with(this, new Crashlytics());

        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes secondary dex
        // classes loadable before any app code uses them.
        MultiDex.install(this);
    }

    
    /**
     * Getters return live lists and setters swap the reference, so a list fetched earlier keeps
     * pointing at the old one after a set.
     */
    public ArrayList<Playlist> getTopPlaylist() {
        return mTopPlaylist;
    }

    public void setTopPlaylist(ArrayList<Playlist> topPlaylist) {
        mTopPlaylist = topPlaylist;
    }

    public ArrayList<Playlist> getNewPlaylist() {
        return mNewPlaylist;
    }

    public void setNewPlaylist(ArrayList<Playlist> newPlaylist) {
        mNewPlaylist = newPlaylist;
    }

    public ArrayList<Playlist> getHotPlaylist() {
        return mHotPlaylist;
    }

    public void setHotPlaylist(ArrayList<Playlist> hotPlaylist) {
        mHotPlaylist = hotPlaylist;
    }

    public ArrayList<Playlist> getRecentlPlayedPlaylist() {
        return mRecentlPlayedPlaylist;
    }

    public void setRecentlPlayedPlaylist(ArrayList<Playlist> recentlPlayedPlaylist) {
        mRecentlPlayedPlaylist = recentlPlayedPlaylist;
    }

    public ArrayList<Playlist> getMasterPlaylist() {
        return mMasterPlaylist;
    }

    public void setMasterPlaylist(ArrayList<Playlist> masterPlaylist) {
        mMasterPlaylist = masterPlaylist;
    }

    public Playlist getFavorites() {
        return mFavorites;
    }

    public void setFavorites(Playlist favorites) {
        mFavorites = favorites;
    }

    public ArrayList<Playlist> getMyPlaylist() {
        return mMyPlaylist;
    }

    public void setMyPlaylist(ArrayList<Playlist> myPlaylist) {
        mMyPlaylist = myPlaylist;
    }

    public ArrayList<Playlist> getSponsoredPlaylist() {
        return mSponsoredPlaylist;
    }

    public void setSponsoredPlaylist(ArrayList<Playlist> sponsoredPlaylist) {
        mSponsoredPlaylist = sponsoredPlaylist;
    }

    public ArrayList<Track> getMasterTracks() {
        return mMasterTracks;
    }

    public void setMasterTracks(ArrayList<Track> masterTracks) {
        mMasterTracks = masterTracks;
    }

    public HashMap<String,Track> getMasterMapTracks() {
        return mMasterMapTracks;
    }

    public void setMasterMapTracks(HashMap<String,Track> masterMapTracks) {
        mMasterMapTracks = masterMapTracks;
    }

    /**
     * Deletes every entry whose id equals the given playlist's id from the master, top, new, hot,
     * my and user lists. Iterator.remove is used so deleting while looping does not throw
     * ConcurrentModificationException. Sponsored, recently played, favorites and the playing
     * section are left alone. If mUserPlaylist is null, the throw comes after the first five lists
     * have already been pruned.
     */
    public void removeFromAllPlaylist(Playlist playlist){
        for(Iterator<Playlist> it = mMasterPlaylist.iterator(); it.hasNext();){
            if(it.next().getId().equals(playlist.getId())){
                it.remove();
            }
        }
        for(Iterator<Playlist> it = mTopPlaylist.iterator(); it.hasNext();){
            if(it.next().getId().equals(playlist.getId())){
                it.remove();
            }
        }
        for(Iterator<Playlist> it = mNewPlaylist.iterator(); it.hasNext();){
            if(it.next().getId().equals(playlist.getId())){
                it.remove();
            }
        }
        for(Iterator<Playlist> it = mHotPlaylist.iterator(); it.hasNext();){
            if(it.next().getId().equals(playlist.getId())){
                it.remove();
            }
        }
        for(Iterator<Playlist> it = mMyPlaylist.iterator(); it.hasNext();){
            if(it.next().getId().equals(playlist.getId())){
                it.remove();
            }
        }
        for(Iterator<Playlist> it = mUserPlaylist.iterator(); it.hasNext();){
            if(it.next().getId().equals(playlist.getId())){
                it.remove();
            }
        }
    }

    public ArrayList<Playlist> getUserPlaylist() {
        return mUserPlaylist;
    }

    public void setUserPlaylist(ArrayList<Playlist> userPlaylist) {
        mUserPlaylist = userPlaylist;
    }

    public void setMasterVideos(ArrayList<VideoTrack> videos){
        mVideoTracks = videos;
    }

    public ArrayList<VideoTrack> getVideoTracks(){
        return mVideoTracks;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Inner handler registered in onCreate; created, destroyed and save-state events are received
     * but ignored.
     */
    public class MyLifecycleHandler implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {

            ++resumed;
            mActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ++paused;
            // Example: A starts and resumes (started 1, resumed 1), then opens B. A pauses (paused
            // 1), B starts and resumes (started 2, resumed 2), A stops (stopped 1). Both checks
            // are now true.
            Log.w("test", "application is in foreground: " + (resumed > paused));
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ++stopped;
            Log.w("test", "application is visible: " + (started > stopped));
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++started;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    }

    /**
     * @return true if app is visible
     */
    public static boolean isApplicationVisible() {
        // Visible while more activities have started than stopped; the counters are never reset.
        return started > stopped;
    }

    /**
     * @return true if app is in foreground
     */
    public static boolean isApplicationInForeground() {
        // In the foreground while resumes outnumber pauses.
        return resumed > paused;
    }


    public int getMinimumVersionCode() {
        return minimumVersionCode;
    }

    public void setMinimumVersionCode(int minimumVersionCode) {
        this.minimumVersionCode = minimumVersionCode;
    }

    public int getIsCriticalUpdate() {
        return isCriticalUpdate;
    }

    public void setIsCriticalUpdate(int isCriticalUpdate) {
        this.isCriticalUpdate = isCriticalUpdate;
    }

    public String getMinimumVersionMessage() {
        return minimumVersionMessage;
    }

    public void setMinimumVersionMessage(String minimumVersionMessage) {
        this.minimumVersionMessage = minimumVersionMessage;
    }

    /**
     * mPlayingSection is public as well, so it can also be read or replaced without this getter or
     * setter.
     */
    public List<Playlist> getmPlayingSection()
    {
        return mPlayingSection;
    }

    public void setmPlayingSection(List<Playlist> mPlayingSection)
    {
        this.mPlayingSection = mPlayingSection;
    }
}
