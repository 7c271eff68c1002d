package com.norvevex.muzee.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvevex.muzee.R;
import com.norvevex.muzee.adapters.NavigationAdapter;
import com.norvevex.muzee.fragments.DownloadsFragment;
import com.norvevex.muzee.fragments.MainFragment;
import com.norvevex.muzee.fragments.PlaylistTrackFragment;
import com.norvevex.muzee.fragments.SearchFragment;
import com.norvevex.muzee.fragments.SettingFragment;
import com.norvevex.muzee.interfaces.DownloadsListener;
import com.norvevex.muzee.interfaces.PlaylistEventListener;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.model.Download;
import com.norvevex.muzee.model.NavigationItem;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.receivers.IncomingCall;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.singletons.PlaylistManager;
import com.norvevex.muzee.util.Downloader;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.SessionManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The main screen: MainFragment's pages in fragment_container with other screens added on top,
 * the drawer menu, the search field, and the sliding player panel that plays PlaylistManager's
 * current track.
 */
public class MainActivity extends BaseActivity implements PlaylistEventListener, DownloadsListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * The running main screen, or null.
     */
    public static MainActivity mainActivity;

    public SlidingUpPanelLayout mSlidingUpPanelLayout;
    private DrawerLayout mDrawerLayout;
    private NavigationAdapter mNavigationAdapter;
    private EditText mEditTextSearch;
    private ImageView mPlayerCover;
    private TextView mPlayerTitle, mPlayerArtist;
    private Button mPlayerPlay;
    private MediaPlayer mMediaPlayer;
    // True once the current track is prepared, so it may be started and paused.
    private boolean mPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        IncomingCall.setListener(this);
        // Downloader keeps the first context it is given and reports to it as a MainActivity.
        Downloader.getInstance(this);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mSlidingUpPanelLayout = findViewById(R.id.sliding_layout);
        // The player panel shows once a track is chosen.
        mSlidingUpPanelLayout.setPanelState(PanelState.HIDDEN);

        RecyclerView navigation = findViewById(R.id.navigation_list);
        navigation.setLayoutManager(new LinearLayoutManager(this));
        mNavigationAdapter = new NavigationAdapter(this, buildMenu());
        navigation.setAdapter(mNavigationAdapter);
        findViewById(R.id.button_menu).setOnClickListener(v -> mDrawerLayout.openDrawer(GravityCompat.START));

        mEditTextSearch = findViewById(R.id.edit_text_search);
        mEditTextSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                search();
                return true;
            }
            return false;
        });
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing opens the search screen; the search itself runs on the search key (or the
                // screen's own search button), since each run shows a modal progress dialog.
                if (!s.toString().trim().isEmpty() && !(topScreen() instanceof SearchFragment)) {
                    openSearch();
                }
            }
        });

        mPlayerCover = findViewById(R.id.player_cover);
        mPlayerTitle = findViewById(R.id.player_title);
        mPlayerArtist = findViewById(R.id.player_artist);
        mPlayerPlay = findViewById(R.id.player_play);
        mPlayerPlay.setOnClickListener(v -> togglePlay());
        findViewById(R.id.player_next).setOnClickListener(v -> skip(1));
        findViewById(R.id.player_previous).setOnClickListener(v -> skip(-1));

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new MainFragment(), MainFragment.TAG).commit();
            openFromIntent(getIntent());
            checkMinimumVersion();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFromIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (mSlidingUpPanelLayout.getPanelState() == PanelState.EXPANDED) {
            mSlidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mMediaPlayer.release();
        // A later main screen gets a Downloader of its own.
        Downloader.getInstance(this).release();
        if (mainActivity == this) {
            mainActivity = null;
            IncomingCall.setListener(null);
        }
        super.onDestroy();
    }

    private ArrayList<NavigationItem> buildMenu() {
        ArrayList<NavigationItem> items = new ArrayList<>();
        items.add(new NavigationItem(1, R.string.main_nav_notifications, R.drawable.nav_notifications));
        items.add(new NavigationItem(2, R.string.main_nav_radio_stations, R.drawable.nav_radio_stations));
        items.add(new NavigationItem(3, R.string.main_nav_events, R.drawable.nav_events));
        items.add(new NavigationItem(4, R.string.main_nav_settings, R.drawable.nav_settings));
        items.add(new NavigationItem(6, R.string.main_nav_share, R.drawable.nav_share));
        items.add(new NavigationItem(7, R.string.main_nav_rate, R.drawable.nav_rate));
        return items;
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Redraws the drawer, whose notification badge reads the counter on every bind.
     */
    public void updateMenu() {
        mNavigationAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a screen on top of fragment_container under the tag.
     *
     * @param closeDrawer    true closes the drawer first (screens opened from menus pass true)
     * @param addToBackStack true lets back return to the screen underneath
     */
    public void addFragment(Fragment fragment, String tag, boolean closeDrawer, boolean addToBackStack) {
        if (closeDrawer) {
            closeDrawer();
        }
        FragmentManager manager = getSupportFragmentManager();
        // A screen that is already shown (NotificationAdapter reuses the open playlist screen) is
        // taken off with its back stack entry and added again, so it is rebuilt with its new data.
        if (fragment.isAdded()) {
            manager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction().add(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    private Fragment topScreen() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Runs the search on the search screen when it is on top, else opens one (which searches the
     * field's text by itself when it is longer than one character).
     */
    private void search() {
        Fragment top = topScreen();
        if (top instanceof SearchFragment && top.getView() != null) {
            ((SearchFragment) top).applySearch();
        } else {
            openSearch();
        }
    }

    private void openSearch() {
        addFragment(new SearchFragment(), SearchFragment.TAG, false, true);
        // Done now, so the next key finds the search screen on top.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Opens the "playlist" extra (from a notification or the splash screen) and plays the track
     * whose id is the "trackId" extra, or the first track.
     */
    private void openFromIntent(Intent intent) {
        Playlist playlist = intent == null ? null : (Playlist) intent.getSerializableExtra("playlist");
        if (playlist == null) {
            return;
        }
        String trackId = intent.getStringExtra("trackId");
        int position = 0;
        if (trackId != null && !trackId.isEmpty() && !trackId.equals("0")) {
            for (int i = 0; i < playlist.getTracks().size(); i++) {
                if (playlist.getTracks().get(i).getId().equalsIgnoreCase(trackId)) {
                    position = i;
                    break;
                }
            }
        }
        onTrackSelected(playlist, position);
        onPlaylistSelected(playlist);
    }

    /**
     * Shows the update message the splash screen stored when this version is below the minimum; a
     * critical update's dialog can't be closed.
     */
    private void checkMinimumVersion() {
        Muzee muzee = Muzee.getInstance();
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (versionCode >= muzee.getMinimumVersionCode()) {
            return;
        }
        boolean critical = muzee.getIsCriticalUpdate() != 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.main_update_title)
                .setMessage(muzee.getMinimumVersionMessage())
                .setCancelable(!critical)
                .setPositiveButton(R.string.main_update_now, null);
        if (!critical) {
            builder.setNegativeButton(R.string.main_update_later, null);
        }
        AlertDialog dialog = builder.show();
        // Set after show, so opening the store leaves the dialog up.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> SettingFragment.rate(this));
    }

    @Override
    public void onPlaylistSelected(Playlist playlist) {
        PlaylistTrackFragment fragment = PlaylistTrackFragment.newInstance("", "");
        fragment.setPlaylist(playlist);
        addFragment(fragment, PlaylistTrackFragment.TAG, false, true);
    }

    /**
     * Plays the track at that position; a position outside the playlist (e.g. -1) does nothing.
     */
    @Override
    public void onTrackSelected(Playlist playlist, int trackPosition) {
        if (playlist == null || trackPosition < 0 || trackPosition >= playlist.getTracks().size()) {
            return;
        }
        PlaylistManager.getInstance().setPlaylist(playlist);
        PlaylistManager.getInstance().setTrackPosition(trackPosition);
        Track track = playlist.getTracks().get(trackPosition);

        mPlayerTitle.setText(track.getTitle());
        mPlayerArtist.setText(track.getArtistName());
        Glide.with(this).load(track.getImageUrl())
                .apply(RequestOptions.errorOf(R.drawable.playlist_placeholder)).into(mPlayerCover);
        if (mSlidingUpPanelLayout.getPanelState() == PanelState.HIDDEN) {
            mSlidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
        }

        mPrepared = false;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(track.getSourceUrl());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.main_player_error, Toast.LENGTH_SHORT).show();
        }
        updatePlayButton();
        refreshLists();
    }

    /**
     * Moves by delta within the current playlist; nothing happens past either end.
     */
    private void skip(int delta) {
        PlaylistManager manager = PlaylistManager.getInstance();
        if (manager.hasPlaylist()) {
            onTrackSelected(manager.getPlaylist(), manager.getTrackPosition() + delta);
        }
    }

    private void togglePlay() {
        if (!mPrepared) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
        updatePlayButton();
    }

    private void updatePlayButton() {
        mPlayerPlay.setText(mPrepared && mMediaPlayer.isPlaying() ? R.string.main_player_pause : R.string.main_player_play);
    }

    private void stopPlayback() {
        mMediaPlayer.reset();
        mPrepared = false;
        PlaylistManager.getInstance().setPlaylist(null);
        PlaylistManager.getInstance().setTrackPosition(0);
        mSlidingUpPanelLayout.setPanelState(PanelState.HIDDEN);
        updatePlayButton();
        refreshLists();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPrepared = true;
        mediaPlayer.start();
        updatePlayButton();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        updatePlayButton();
        skip(1);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mPrepared = false;
        updatePlayButton();
        Toast.makeText(this, R.string.main_player_error, Toast.LENGTH_SHORT).show();
        // Handled: the player does not go on to onCompletion.
        return true;
    }

    /**
     * Redraws the open track lists, so the playing row shows the playing animation.
     */
    private void refreshLists() {
        refreshPlaylist();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadsFragment && fragment.getView() != null) {
                ((DownloadsFragment) fragment).refreshList();
            }
        }
    }

    public void refreshPlaylist() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaylistTrackFragment && fragment.getView() != null) {
                ((PlaylistTrackFragment) fragment).refreshList();
            }
        }
    }

    @Override
    public void onDownloadUpdate(Download download, int position) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadsFragment && fragment.getView() != null) {
                ((DownloadsFragment) fragment).onDownloadUpdate(download, position);
            }
        }
    }

    public boolean isAlreadyDownloaded(Track track) {
        for (Download download : Downloader.getInstance(this).getAllDownloads()) {
            if (download.getTrack() != null && download.getTrack().getId().equalsIgnoreCase(track.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the track (by id) out of the playing playlist. The player goes on with a copy of the
     * list, as callers remove the track from their own list too, which may be the same one. When
     * the removed track was playing, the next one plays, or playback stops after the last.
     */
    public void removeTrack(Track track) {
        PlaylistManager manager = PlaylistManager.getInstance();
        Playlist playing = manager.getPlaylist();
        if (playing == null) {
            return;
        }
        int removed = -1;
        for (int i = 0; i < playing.getTracks().size() && removed < 0; i++) {
            if (playing.getTracks().get(i).getId().equalsIgnoreCase(track.getId())) {
                removed = i;
            }
        }
        if (removed < 0) {
            return;
        }
        Playlist copy = playing.shallowCopy();
        copy.setTracks(new ArrayList<>(playing.getTracks()));
        copy.getTracks().remove(removed);
        int position = manager.getTrackPosition();
        int at = removed;
        // Posted: callers still read their rows' adapter positions after this call, which a redraw
        // now would clear.
        mPlayerPlay.post(() -> {
            if (at != position) {
                manager.setPlaylist(copy);
                manager.setTrackPosition(at < position ? position - 1 : position);
                refreshLists();
            } else if (at < copy.getTracks().size()) {
                onTrackSelected(copy, at);
            } else {
                stopPlayback();
            }
        });
    }

    /**
     * Keeps the favorites playlist in step with a like ("1") or unlike ("0") the caller has already
     * shown, then tells the server, which keeps the like and the count.
     */
    public void addToFavorite(Track track, String liked) {
        boolean like = liked.equals("1");
        Playlist playing = PlaylistManager.getInstance().getPlaylist();
        if (!like && playing != null && Playlist.FAVORITE_ID.equals(playing.getId())) {
            removeTrack(track);
        }
        boolean found = false;
        for (Iterator<Track> it = Muzee.getInstance().getFavorites().getTracks().iterator(); it.hasNext(); ) {
            if (it.next().getId().equalsIgnoreCase(track.getId())) {
                found = true;
                if (!like) {
                    it.remove();
                }
            }
        }
        if (like && !found) {
            Muzee.getInstance().getFavorites().getTracks().add(track);
        }
        refreshLists();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", new SessionManager(this).getId());
        params.put("track_id", track.getId());
        params.put("is_liked", liked);
        new NetworkUtils(this).postForm("https://admin.musicapp.example/api/like_track", new ResponseCallBack() {
            @Override
            public void invoke(String response, String flag, String status) {
                // The caller has already shown the new state and count; the answer adds nothing.
            }
        }, params, false, "FLAG_LIKE_TRACK");
    }
}
