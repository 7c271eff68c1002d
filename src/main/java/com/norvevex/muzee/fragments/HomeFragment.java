/*
 * Builds the home screen: a slider of sponsored playlists plus four horizontal rows (top, new
 * releases, hot, user albums), each fed from lists held by the Muzee singleton. The views first
 * show whatever Muzee already holds. A pull-to-refresh fetches all tracks, and only if that
 * succeeds does it fire two playlist requests whose answers return through invoke, tagged by a
 * flag. invoke counts those answers and, once both are in, pushes the newly stored Muzee lists
 * into the adapters and rebuilds the slider. updateAllPlaylist splits and orders the playlist
 * response into the per-row lists, while tapping a "show all" label opens AllPlaylistFragment on
 * the matching list.
 */
package com.norvevex.muzee.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.norvevex.muzee.Parser;
import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.adapters.PlayListAdapter;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.PreferenceUtil;
import com.norvevex.muzee.util.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, refresh listener and network callback, so one instance
 * serves the four "show all" labels, the swipe layout and both playlist requests.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ResponseCallBack {

    private SessionManager sessionManager;
    /**
     * Holds the ten playlists built locally in onCreate.
     */
    private ArrayList<Playlist> mPlaylists;
    private SliderLayout mSponsoredSlider;
    private PlayListAdapter topPlaylistAdapter;
    private PlayListAdapter newReleasesAdapter;
    private PlayListAdapter hotAlbumsAdapter;
    private PlayListAdapter userAlbumsAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    //Recyclers
    private RecyclerView topPlaylistRecycler;
    private RecyclerView newReleasesRecycler;
    private RecyclerView hotIemsRecycler;
    private RecyclerView userIemsRecycler;

    //Text Views for show all
    private TextView mShowAllTopPlaylist;
    private TextView mShowAllNewRelease;
    private TextView mShowAllHotAlbums;
    private TextView mShowAllUserAlbums;


    /**
     * mResultsCount counts playlist answers since the last refresh. mMaxResultCount matches the
     * two requests onRefresh sends after the track load (albums and useralbums), so it must change
     * if that number changes.
     */
    int mResultsCount = 0;
    int mMaxResultCount = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Supplies the user id sent with every request and the saved playlist string read by
        // getBackupPlayList.
        sessionManager = new SessionManager(getContext());

        mPlaylists = new ArrayList<>();
        // Ids run "1" to "10". The cover is chosen by i % 4: i = 1, 5, 9 take the first URL, 2, 6,
        // 10 the second, 3, 7 the third, and 4, 8 the default.
        for (int i = 1; i <= 10; i++) {
            final Playlist playlist = new Playlist();
            playlist.setId("" + i);
            playlist.setTitle("Muzee Hits " + i);
            switch (i % 4) {
                case 1:
                    playlist.setImageUrl("http://www.fuse.tv/image/56fe73a1e05e186b2000009b/768/512/the-boxer-rebellion-ocean-by-ocean-album-cover-full-size.jpg");
                    break;
                case 2:
                    playlist.setImageUrl("http://images.complex.com/complex/image/upload/t_in_content_image/jamie-xx-in-colour-album-cover_o039dt.jpg");
                    break;
                case 3:
                    playlist.setImageUrl("https://i.pinimg.com/736x/ae/48/2b/ae482b380fda4d2b051adb2dd7311278--art-lessons-self-portraits.jpg");
                    break;
                default:
                    playlist.setImageUrl("https://i.pinimg.com/originals/4f/7d/e4/4f7de46a661a33b5a7c139bfb05d015f.jpg");
                    break;
            }
            playlist.setAddedBy("admin");
            ArrayList<Track> tracks = new ArrayList<>();
            // j runs to 6 but only cases 1 to 3 add a track, so each playlist gets three tracks.
            // The last argument is "" + (j % 2), giving "1", "0", "1". Each track copies the
            // playlist's id, title, image and addedBy, so those setters must run before this loop.
            for (int j = 1; j <= 6; j++) {
                switch (j) {
                    case 1:
                        tracks.add(new Track("" + j, "https://media.musicapp.example/audio1.mp3", "Niya", "Mashup City", "http://images.complex.com/complex/image/upload/t_in_content_image/jamie-xx-in-colour-album-cover_o039dt.jpg", j * 10, j * 20, j * 30, playlist.getId(), playlist.getTitle(), playlist.getImageUrl(), playlist.getAddedBy(), "" + j % 2));
                        break;
                    case 2:
                        tracks.add(new Track("" + j, "https://media.musicapp.example/audio2.mp3", "Angelina", "Dklins", "https://i.pinimg.com/736x/ae/48/2b/ae482b380fda4d2b051adb2dd7311278--art-lessons-self-portraits.jpg", j * 10, j * 20, j * 30, playlist.getId(), playlist.getTitle(), playlist.getImageUrl(), playlist.getAddedBy(), "" + j % 2));
                        break;
                    case 3:
                        tracks.add(new Track("" + j, "https://media.musicapp.example/audio3.mp3", "Deposer", "Kikoh", "https://i.pinimg.com/originals/4f/7d/e4/4f7de46a661a33b5a7c139bfb05d015f.jpg", j * 10, j * 20, j * 30, playlist.getId(), playlist.getTitle(), playlist.getImageUrl(), playlist.getAddedBy(), "" + j % 2));
                        break;
                }
            }
            playlist.setTracks(tracks);

            mPlaylists.add(playlist);
        }
    }


    /**
     * Rebuilds the Muzee lists from the playlist string saved in SessionManager. Unlike
     * updateAllPlaylist, it does not exclude user albums or sort the lists. It also puts every
     * playlist into the recent list and leaves the sponsored and user lists as they were.
     */
    private void getBackupPlayList() {
        ArrayList<Playlist> masterList = Parser.parsePlaylists(sessionManager.getPlayList(), getContext(), false);
        ArrayList<Playlist> hotlist = new ArrayList<>();
        ArrayList<Playlist> newlist = new ArrayList<>();
        ArrayList<Playlist> toplist = new ArrayList<>();
        ArrayList<Playlist> recentlist = new ArrayList<>();

        for (Playlist p : masterList) {
            // Each flag getter must return a non-null string here, because equalsIgnoreCase is
            // called on the returned value.
            if (p.getIsHotAlbum().equalsIgnoreCase("1"))
                hotlist.add(p);
            if (p.getIsNewRelease().equalsIgnoreCase("1"))
                newlist.add(p);
            if (p.getIsTopAlbum().equalsIgnoreCase("1"))
                toplist.add(p);
            recentlist.add(p);

        }
        Muzee.getInstance().setMasterPlaylist(masterList);
        Muzee.getInstance().setTopPlaylist(toplist);
        Muzee.getInstance().setNewPlaylist(newlist);
        Muzee.getInstance().setHotPlaylist(hotlist);
        Muzee.getInstance().setRecentlPlayedPlaylist(recentlist);
        // Favorites are derived from the whole master list, not from any of the filtered lists.
        Muzee.getInstance().setFavorites(Parser.getFavorites(masterList));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching to container, since the fragment manager
        // attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragmet_home, container, false);
        mSponsoredSlider = view.findViewById(R.id.slider);

        // init() runs here because it needs mSponsoredSlider, which is set just above. It reads the
        // sponsored list already held by Muzee.
        init();

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        topPlaylistRecycler = view.findViewById(R.id.top_playlists_recycler);
        newReleasesRecycler = view.findViewById(R.id.new_playlists_recycler);
        hotIemsRecycler = view.findViewById(R.id.hot_albums_recycler);
        userIemsRecycler = view.findViewById(R.id.user_albums_recycler);
        mShowAllTopPlaylist = view.findViewById(R.id.show_all_top_playlist);
        mShowAllNewRelease = view.findViewById(R.id.show_all_new_release);
        mShowAllHotAlbums = view.findViewById(R.id.show_all_hot_albums);
        mShowAllUserAlbums = view.findViewById(R.id.show_all_user_albums);

        mShowAllTopPlaylist.setOnClickListener(this);
        mShowAllNewRelease.setOnClickListener(this);
        mShowAllHotAlbums.setOnClickListener(this);
        mShowAllUserAlbums.setOnClickListener(this);

        // Each adapter gets Muzee's list as it stands when the view is created. Later refreshes
        // hand over new lists through setPlaylists instead of building new adapters.
        topPlaylistAdapter = new PlayListAdapter(getContext(), Muzee.getInstance().getTopPlaylist(), PlayListAdapter.TYPE_HOME_SCREEN);
        newReleasesAdapter = new PlayListAdapter(getContext(), Muzee.getInstance().getNewPlaylist(), PlayListAdapter.TYPE_HOME_SCREEN);
        hotAlbumsAdapter = new PlayListAdapter(getContext(), Muzee.getInstance().getHotPlaylist(), PlayListAdapter.TYPE_HOME_SCREEN);
        userAlbumsAdapter = new PlayListAdapter(getContext(), Muzee.getInstance().getUserPlaylist(), PlayListAdapter.TYPE_HOME_SCREEN);

        // Every row scrolls horizontally and is not reversed.
        topPlaylistRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topPlaylistRecycler.setAdapter(topPlaylistAdapter);


        newReleasesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        newReleasesRecycler.setAdapter(newReleasesAdapter);


        hotIemsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        hotIemsRecycler.setAdapter(hotAlbumsAdapter);

        userIemsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        userIemsRecycler.setAdapter(userAlbumsAdapter);


        // The user must pull 400 pixels before onRefresh fires.
        mSwipeRefreshLayout.setDistanceToTriggerSync(400);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    private void init() {

        // The slider is cleared first because invoke calls init again after every refresh. Without
        // this, slides would pile up with each refresh.
        mSponsoredSlider.removeAllSliders();

        // Adds one slide per sponsored playlist, in Muzee's order, which updateAllPlaylist sorts
        // by sponsor index. An empty list leaves the slider with no slides.
        for (final Playlist playlist : Muzee.getInstance().getSponsoredPlaylist()) {
            TextSliderView textSliderView = new TextSliderView(getContext());
            // configure a slide for the sponsored playlist
            textSliderView
                    .description(playlist.getTitle())
                    .image(playlist.getSponsorImage())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        // The click casts the host activity to MainActivity, so this fragment must
                        // be hosted by that activity.
                        @Override
                        public void onSliderClick(BaseSliderView baseSliderView) {
                            (((MainActivity) getActivity())).onPlaylistSelected(playlist);
                        }
                    });

            //add extra information
            textSliderView.bundle(new Bundle());
            // The bundle carries the playlist title under the key "extra".
            textSliderView.getBundle()
                    .putString("extra", playlist.getTitle());

            mSponsoredSlider.addSlider(textSliderView);
        }

        mSponsoredSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSponsoredSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mSponsoredSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays on screen for 4000 ms before the next transition.
        mSponsoredSlider.setDuration(4000L);

    }

    @Override
    public void onClick(View view) {

        // Views are matched by identity.
        if (view == mShowAllTopPlaylist) { //Show All Top Playlists
            // Each branch creates AllPlaylistFragment with a title and an empty second argument,
            // passes it the matching Muzee list, and adds it through MainActivity with the flags
            // false, true.
            AllPlaylistFragment fragment = AllPlaylistFragment.newInstance("Top Playlists", "");
            fragment.setList(Muzee.getInstance().getTopPlaylist());
            (((MainActivity) getActivity())).addFragment(fragment, AllPlaylistFragment.TAG, false, true);
        } else if (view == mShowAllHotAlbums) {
            // The hot-albums row opens under the title "Moods".
            AllPlaylistFragment fragment = AllPlaylistFragment.newInstance("Moods", "");
            fragment.setList(Muzee.getInstance().getHotPlaylist());
            (((MainActivity) getActivity())).addFragment(fragment, AllPlaylistFragment.TAG, false, true);
        } else if (view == mShowAllNewRelease) {
            AllPlaylistFragment fragment = AllPlaylistFragment.newInstance("New Release", "");
            fragment.setList(Muzee.getInstance().getNewPlaylist());
            (((MainActivity) getActivity())).addFragment(fragment, AllPlaylistFragment.TAG, false, true);
        } else if (view == mShowAllUserAlbums) {
            AllPlaylistFragment fragment = AllPlaylistFragment.newInstance("Top User Albums", "");
            // The user row reads getUserPlaylist, which updateAllPlaylist fills, not the list
            // stored by setMyPlaylist.
            fragment.setList(Muzee.getInstance().getUserPlaylist());
            (((MainActivity) getActivity())).addFragment(fragment, AllPlaylistFragment.TAG, false, true);
        }

    }

    @Override
    public void onRefresh() {
        // The counter is reset before any request goes out, so the two later answers count from
        // zero.
        mResultsCount = 0;
        final HashMap<String, String> params = new HashMap<>();
        // The same params map is reused by all three requests.
        params.put("user_id", sessionManager.getId());
        new NetworkUtils(getActivity()).post("https://admin.musicapp.example/api/gettrackall", new ResponseCallBack() {
            @Override
            public void invoke(String response, String flag, String status) {
                // If the track request fails, the spinner stops here and no playlist requests are
                // sent, so invoke never runs for this refresh.
                if (status.equalsIgnoreCase("success")) {
                    ArrayList<Track> list = new ArrayList<>();
                    HashMap<String, Track> tracksMap = new HashMap<>();
                    // Parse errors are caught, and finally stores whatever was parsed before the
                    // failure. For example, if item 3 of 5 throws, two tracks are kept. The map is
                    // keyed by track id, so a duplicate id keeps the last track.
                    try {
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            Track track = new Track();
                            Parser.parseTrack(track, jsonArray.getJSONObject(i));
                            list.add(track);
                            tracksMap.put(track.getId(), track);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Muzee.getInstance().setMasterTracks(list);
                        Muzee.getInstance().setMasterMapTracks(tracksMap);
                    }
                    // Both playlist requests go out even if track parsing failed. They answer to
                    // this fragment's invoke, are told apart by flag, and may arrive in either
                    // order.
                    new NetworkUtils(getActivity()).post("https://admin.musicapp.example/api/albums", HomeFragment.this, params, false, "FLAG_ALL_PLAYLIST");
                    new NetworkUtils(getActivity()).post("https://admin.musicapp.example/api/useralbums", HomeFragment.this, params, false, "FLAG_ALL_USER_PLAYLIST");
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, params, false, "FLAG_ALL_TRACKS");
    }


    @Override
    public void invoke(String response, String flag, String status) {
        // An unknown flag counts nothing but still reaches the completion check below.
        switch (flag) {
            case "FLAG_ALL_PLAYLIST":
                if (status.equalsIgnoreCase("success")) {
                    updateAllPlaylist(response, flag, status, true);
                }
                // The answer counts whether or not it succeeded, so a failed request still lets
                // the refresh finish. In that case the affected rows keep the lists Muzee held
                // before.
                mResultsCount++;
                break;
            case "FLAG_ALL_USER_PLAYLIST":
                if (status.equalsIgnoreCase("success")) {
                    updateMyPlaylist(response, flag, status);
                }
                mResultsCount++;
                break;
        }


        // refresh the UI once both playlist requests have answered
        if (mResultsCount == mMaxResultCount) {


            // Because the test is equality, a third answer after the count reaches 2 makes it 3
            // and does not refresh the rows again.
            topPlaylistAdapter.setPlaylists(Muzee.getInstance().getTopPlaylist());
            newReleasesAdapter.setPlaylists(Muzee.getInstance().getNewPlaylist());
            hotAlbumsAdapter.setPlaylists(Muzee.getInstance().getHotPlaylist());
            userAlbumsAdapter.setPlaylists(Muzee.getInstance().getUserPlaylist());
            // init rebuilds the slider from the sponsored list just stored by updateAllPlaylist.
            init();

            // The spinner stops only here, after both playlist answers have arrived.
            mSwipeRefreshLayout.setRefreshing(false);



        }
    }

    /**
     * Stores the user-albums response through setMyPlaylist. userAlbumsAdapter reads
     * getUserPlaylist, which updateAllPlaylist fills instead.
     */
    private void updateMyPlaylist(String response, String flag, String status) {
        if (status.equalsIgnoreCase("success")) {
            // Passes false to the parser here, whereas the albums response is parsed with
            // saveBackup set to true.
            ArrayList<Playlist> myPlaylist = Parser.parsePlaylists(response, getActivity(), false);
            Muzee.getInstance().setMyPlaylist(myPlaylist);
        }
    }


    /**
     * Splits the albums response into per-row lists, sorts each by its own index, and replaces the
     * matching Muzee lists.
     */
    private void updateAllPlaylist(String response, String flag, String status, Boolean saveBackup) {
        if (status.equalsIgnoreCase("success")) {
            ArrayList<Playlist> masterList = Parser.parsePlaylists(response, getActivity(), saveBackup);
            ArrayList<Playlist> hotlist = new ArrayList<>();
            ArrayList<Playlist> newlist = new ArrayList<>();
            ArrayList<Playlist> toplist = new ArrayList<>();
            ArrayList<Playlist> recentlist = new ArrayList<>();
            ArrayList<Playlist> sponsored = new ArrayList<>();
            ArrayList<Playlist> userlist = new ArrayList<>();

            // A playlist can land in several lists. For example, one with hot and top flags "1"
            // that is not a user album goes into both hotlist and toplist. User albums go only to
            // userlist, but the sponsored check is separate, so a user album can still be
            // sponsored.
            for (Playlist p : masterList) {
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

            // Sorts ascending by index through subtraction. For indices 3 and 1, 3 - 1 = 2 is
            // positive, so the index-1 playlist comes first. Collections.sort is stable, so equal
            // indices keep master-list order.
            Collections.sort(toplist, new Comparator<Playlist>() {
                @Override
                public int compare(final Playlist lhs, Playlist rhs) {
                    return (lhs.getIndexTopAlbum() - rhs.getIndexTopAlbum());
                }
            });
            Collections.sort(newlist, new Comparator<Playlist>() {
                @Override
                public int compare(final Playlist lhs, Playlist rhs) {
                    return (lhs.getIndexNewAlbum() - rhs.getIndexNewAlbum());
                }
            });
            Collections.sort(hotlist, new Comparator<Playlist>() {
                @Override
                public int compare(final Playlist lhs, Playlist rhs) {
                    return (lhs.getIndexHotAlbum() - rhs.getIndexHotAlbum());
                }
            });

            Collections.sort(userlist, new Comparator<Playlist>() {
                @Override
                public int compare(final Playlist lhs, Playlist rhs) {
                    return (lhs.getIndexUserAlbum() - rhs.getIndexUserAlbum());
                }
            });

            Collections.sort(sponsored, new Comparator<Playlist>() {
                @Override
                public int compare(final Playlist lhs, Playlist rhs) {
                    return (lhs.getIndexSponsorAlbum() - rhs.getIndexSponsorAlbum());
                }
            });

            // The adapters do not see these new lists until invoke calls setPlaylists.
            Muzee.getInstance().setMasterPlaylist(masterList);
            Muzee.getInstance().setTopPlaylist(toplist);
            Muzee.getInstance().setNewPlaylist(newlist);
            Muzee.getInstance().setHotPlaylist(hotlist);
            // The recent list keeps the stored recently played ids, newest first, with the new
            // playlists.
            for (String id : new PreferenceUtil(getActivity()).getRecentPlayedList())
                for (Playlist p : masterList)
                    if (p.getId().equals(id)) recentlist.add(p);
            // The recent list follows the order of the stored id list. Ids not found in the master
            // list are skipped, and a playlist appears once for each stored id that matches it.
            Muzee.getInstance().setRecentlPlayedPlaylist(recentlist);
            Muzee.getInstance().setFavorites(Parser.getFavorites(masterList));
            Muzee.getInstance().setSponsoredPlaylist(sponsored);
            Muzee.getInstance().setUserPlaylist(userlist);
        }
    }
}
