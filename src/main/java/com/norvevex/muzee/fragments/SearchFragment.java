/*
 * Searches the in-memory catalogue of tracks, playlists, albums and videos held by the Muzee
 * singleton and shows the matches in four stacked sections. A query typed into the host activity's
 * search field is run by SearchTask. It filters off the main thread, then on the main thread
 * refills the four list fields that the adapters were given and calls updateUI. updateUI sets
 * which sections, which "see more" buttons and the empty placeholder are visible, based on the
 * query and those lists. onCreateView must have created the views and adapters before updateUI,
 * applySearch or a task's result runs, because each of these uses them.
 */
package com.norvevex.muzee.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.norvevex.muzee.R;
import com.norvevex.muzee.adapters.PlaylistTrackAdapter;
import com.norvevex.muzee.adapters.SearchPlaylistAdapter;
import com.norvevex.muzee.adapters.SearchVideoAdapter;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.model.VideoTrack;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.SessionManager;
import com.norvevex.muzee.views.CustomButton;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Per-section expansion flags. This class only ever sets them to true, in onClick, and
     * onCreateView hands them to the new adapters, so a rebuilt view keeps any section the user
     * already expanded.
     */
    private Boolean isTracksExpanded = false;
    private Boolean isPlaylistExpanded = false;
    private Boolean isAlbumExpanded = false;
    private Boolean isVideoExpanded = false;
    private CustomButton mSeeMoreTracks, mSeeMorePlaylists, mSeeMoreAlbums, mSeeMoreVideos;
    private SessionManager sessionManager;
    private PlaylistTrackAdapter trackAdapter;
    private SearchPlaylistAdapter playlistAdapter;
    private SearchPlaylistAdapter albumAdapter;
    private SearchVideoAdapter videoAdapter;
    private EditText mEditTextSearch;
    private RecyclerView tracksRecycler;
    private RecyclerView playlistsRecycler;
    private RecyclerView albumsRecycler;
    private RecyclerView videosRecycler;

    /**
     * Result lists behind the four sections. They are cleared and refilled in place, never
     * reassigned, so the list objects passed to the adapters in onCreateView stay the ones being
     * edited.
     */
    private ArrayList<Track> mTracks = new ArrayList<>();
    private ArrayList<Playlist> mPlaylists = new ArrayList<>();
    private ArrayList<Playlist> mAlbums = new ArrayList<>();
    private ArrayList<VideoTrack> mVideos = new ArrayList<>();

    /**
     * Made visible only when all four result lists are empty, regardless of the query.
     */
    private View placeholderLayout;
    private View tracksLayout, playlistLayout, albumsLayout, videosLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getContext());
    }

    /**
     * Brings section visibility in line with the current query, lists and expansion flags, so it
     * must run after any of them changes. A blank query hides all four sections even if the lists
     * still hold earlier results.
     */
    public void updateUI() {
        String query = mEditTextSearch.getText().toString().trim();

        if (query.isEmpty()) {
            tracksLayout.setVisibility(View.GONE);
            playlistLayout.setVisibility(View.GONE);
            albumsLayout.setVisibility(View.GONE);
            videosLayout.setVisibility(View.GONE);
        } else {

            if (mTracks.isEmpty()) {
                tracksLayout.setVisibility(View.GONE);
            } else {
                tracksLayout.setVisibility(View.VISIBLE);
                // The "see more" button shows only for a collapsed section with more than three
                // items. For example, 5 collapsed tracks show it, while 3 tracks, or any number
                // once expanded, hide it. The same rule repeats below for playlists, albums and
                // videos.
                if (isTracksExpanded) {
                    mSeeMoreTracks.setVisibility(View.GONE);
                } else if (mTracks.size() > 3) {
                    mSeeMoreTracks.setVisibility(View.VISIBLE);
                } else {
                    mSeeMoreTracks.setVisibility(View.GONE);
                }
            }

            if (mPlaylists.isEmpty()) {
                playlistLayout.setVisibility(View.GONE);
            } else {
                playlistLayout.setVisibility(View.VISIBLE);
                if (isPlaylistExpanded) {
                    mSeeMorePlaylists.setVisibility(View.GONE);
                } else if (mPlaylists.size() > 3) {
                    mSeeMorePlaylists.setVisibility(View.VISIBLE);
                } else {
                    mSeeMorePlaylists.setVisibility(View.GONE);
                }
            }

            if (mAlbums.isEmpty()) {
                albumsLayout.setVisibility(View.GONE);
            } else {
                albumsLayout.setVisibility(View.VISIBLE);
                if (isAlbumExpanded) {
                    mSeeMoreAlbums.setVisibility(View.GONE);
                } else if (mAlbums.size() > 3) {
                    mSeeMoreAlbums.setVisibility(View.VISIBLE);
                } else {
                    mSeeMoreAlbums.setVisibility(View.GONE);
                }
            }

            if (mVideos.isEmpty()) {
                videosLayout.setVisibility(View.GONE);
            } else {
                videosLayout.setVisibility(View.VISIBLE);
                if (isVideoExpanded) {
                    mSeeMoreVideos.setVisibility(View.GONE);
                } else if (mVideos.size() > 3) {
                    mSeeMoreVideos.setVisibility(View.VISIBLE);
                } else {
                    mSeeMoreVideos.setVisibility(View.GONE);
                }
            }
        }

        // Only the lists are checked here, not the query, so a blank query with leftover results
        // hides both the sections and the placeholder.
        if (mTracks.isEmpty() && mPlaylists.isEmpty() && mAlbums.isEmpty() && mVideos.isEmpty()) {
            placeholderLayout.setVisibility(View.VISIBLE);
        } else {
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        tracksLayout = view.findViewById(R.id.layout_tracks);
        playlistLayout = view.findViewById(R.id.layout_playlist);
        albumsLayout = view.findViewById(R.id.layout_albums);
        videosLayout = view.findViewById(R.id.layout_videos);

        placeholderLayout = view.findViewById(R.id.placeholder_text);

        // The search field lives in the host activity's layout, not this fragment's, so the
        // activity's view must already be set up when this runs.
        mEditTextSearch = getActivity().findViewById(R.id.edit_text_search);
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is made per click because an AsyncTask instance can execute only
                // once. The string passed in is not what gets matched, since doInBackground reads
                // the field itself.
                new SearchTask().execute(mEditTextSearch.getText().toString());
            }
        });

        tracksRecycler = view.findViewById(R.id.search_tracks_recycler);
        playlistsRecycler = view.findViewById(R.id.search_playlists_recycler);
        albumsRecycler = view.findViewById(R.id.search_albums_recycler);
        videosRecycler = view.findViewById(R.id.search_videos_recycler);

        // The button ids are positional: see_more_1 serves tracks, see_more_2 playlists,
        // see_more_3 albums and see_more_4 videos.
        mSeeMoreTracks = view.findViewById(R.id.see_more_1);
        mSeeMorePlaylists = view.findViewById(R.id.see_more_2);
        mSeeMoreAlbums = view.findViewById(R.id.see_more_3);
        mSeeMoreVideos = view.findViewById(R.id.see_more_4);

        mSeeMoreTracks.setOnClickListener(this);
        mSeeMorePlaylists.setOnClickListener(this);
        mSeeMoreAlbums.setOnClickListener(this);
        mSeeMoreVideos.setOnClickListener(this);

        // The tracks adapter takes a Playlist rather than a bare list, so the track results are
        // wrapped in one with fixed id and text values.
        Playlist playlist = new Playlist("0", "", "", "0", mTracks);
        trackAdapter = new PlaylistTrackAdapter(getActivity(), playlist);
        trackAdapter.setExpanded(isTracksExpanded);
        // Each adapter starts with the fragment's current expansion flag for its section.
        playlistAdapter = new SearchPlaylistAdapter(getActivity(), mPlaylists, isPlaylistExpanded);
        albumAdapter = new SearchPlaylistAdapter(getActivity(), mAlbums, isAlbumExpanded);
        videoAdapter = new SearchVideoAdapter(getActivity(), mVideos, isVideoExpanded);

        // Each RecyclerView gets its own LinearLayoutManager because one layout manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager trackLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager playlistLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        tracksRecycler.setLayoutManager(trackLayoutManager);
        tracksRecycler.setHasFixedSize(false);
        tracksRecycler.setAdapter(trackAdapter);

        playlistsRecycler.setLayoutManager(playlistLayoutManager);
        playlistsRecycler.setHasFixedSize(false);
        playlistsRecycler.setAdapter(playlistAdapter);

        albumsRecycler.setLayoutManager(albumLayoutManager);
        albumsRecycler.setHasFixedSize(false);
        albumsRecycler.setAdapter(albumAdapter);

        videosRecycler.setLayoutManager(videoLayoutManager);
        videosRecycler.setHasFixedSize(false);
        videosRecycler.setAdapter(videoAdapter);
        // Sets the initial visibility from whatever query and lists already exist before any new
        // search finishes.
        updateUI();

        // Reruns the search when the activity's field already holds more than one character, so
        // "ab" starts a search and "a" does not.
        if (mEditTextSearch.getText().toString().length() > 1) {
            new SearchTask().execute(mEditTextSearch.toString());
        }

        return view;
    }

    /**
     * Entry point for other code to start a search. Like every SearchTask run, it matches on the
     * search field's current text rather than on the argument.
     */
    public void applySearch() {
        new SearchTask().execute(mEditTextSearch.toString());
    }

    /**
     * Runs one search. It shows a blocking progress dialog, filters the catalogue into its own
     * four lists in doInBackground, then copies them into the fragment and refreshes the UI in
     * onPostExecute.
     */
    public class SearchTask extends AsyncTask<String, Integer, Long> {

        /**
         * Built when the task is constructed, so the fragment must be attached to an activity at
         * that moment. Because it cannot be cancelled, the user cannot dismiss it before
         * onPostExecute does.
         */
        ProgressDialog mProcessDialog = new ProgressDialog(getActivity());
        /**
         * These lists are filled only in doInBackground and read only in onPostExecute, so the
         * fragment's own lists are never edited off the main thread.
         */
        ArrayList<Track> fileredTracks = new ArrayList<>();
        ArrayList<Playlist> fileredPlaylist = new ArrayList<>();
        ArrayList<Playlist> fileredAlbums = new ArrayList<>();
        ArrayList<VideoTrack> filteredVideos = new ArrayList<>();

        public SearchTask() {
            mProcessDialog.setCancelable(false);
            mProcessDialog.setMessage("Searching...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProcessDialog.show();
        }

        @Override
        protected Long doInBackground(String... urls) {
            long totalSize = 0;

            // Matches an item if any of the space separated keywords is contained in it
            String[] keywords = mEditTextSearch.getText().toString().trim().toLowerCase().split(" +");

            // The break adds each item at most once. For example, "blue  moon" splits into "blue"
            // and "moon", and a track titled "Blue Moon" matches "blue" and stops there. A blank
            // query splits into a single empty keyword, which every string contains, so every item
            // matches.
            for (Track t : Muzee.getInstance().getMasterTracks()) {
                for (String query : keywords) {
                    if (t.getTitle().toLowerCase().contains(query) || t.getArtistName().toLowerCase().contains(query)) {
                        fileredTracks.add(t);
                        break;
                    }
                }
            }

            // Playlists and albums come from the same master list. A title match goes to albums
            // when getIsUserAlbum() is "1" in any case, and to playlists otherwise.
            for (Playlist p : Muzee.getInstance().getMasterPlaylist()) {
                for (String query : keywords) {
                    if (p.getTitle().toLowerCase().contains(query)) {
                        if (p.getIsUserAlbum().equalsIgnoreCase("1")) {
                            fileredAlbums.add(p);
                            break;
                        } else {
                            fileredPlaylist.add(p);
                            break;
                        }
                    }
                }

            }

            // Videos match on either their title or their body text.
            for (VideoTrack v : Muzee.getInstance().getVideoTracks()) {
                for (String query : keywords) {
                    if (v.getTitle().toLowerCase().contains(query) || v.getBody().toLowerCase().contains(query)) {
                        filteredVideos.add(v);
                        break;
                    }
                }

            }

            // Always 0. The value carries no data and only completes the task so that
            // onPostExecute runs.
            return totalSize;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Long result) {
            // The lists the adapters show are replaced here on the main thread, all four at once,
            // so every section reflects the same query.
            mTracks.clear();
            mTracks.addAll(fileredTracks);
            mPlaylists.clear();
            mPlaylists.addAll(fileredPlaylist);
            mAlbums.clear();
            mAlbums.addAll(fileredAlbums);
            mVideos.clear();
            mVideos.addAll(filteredVideos);

            // notifyDataSetChanged redraws each section as a whole. updateUI follows so that
            // section and button visibility match the new list sizes.
            trackAdapter.notifyDataSetChanged();
            playlistAdapter.notifyDataSetChanged();
            albumAdapter.notifyDataSetChanged();
            videoAdapter.notifyDataSetChanged();

            updateUI();
            // The dialog closes after the sections are updated. The toast fires only when all four
            // lists came back empty.
            mProcessDialog.dismiss();
            if (mTracks.isEmpty() && mPlaylists.isEmpty() && mAlbums.isEmpty() && mVideos.isEmpty())
                Toast.makeText(getActivity(), "No Result, Try Again", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * A synchronous variant of the search that runs on the calling thread without a dialog. Unlike
     * SearchTask, it matches the whole trimmed query as one substring, so "blue moon" matches only
     * text that contains that exact phrase.
     */
    private void filter() {

        String query = mEditTextSearch.getText().toString().trim().toLowerCase();

        ArrayList<Track> fileredTracks = new ArrayList<>();
        ArrayList<Playlist> fileredPlaylist = new ArrayList<>();
        ArrayList<Playlist> fileredAlbums = new ArrayList<>();
        ArrayList<VideoTrack> filteredVideos = new ArrayList<>();

        // A track is kept if its lowercased title or artist name contains the query.
        for (Track t : Muzee.getInstance().getMasterTracks()) {
            if (t.getTitle().toLowerCase().contains(query) || t.getArtistName().toLowerCase().contains(query)) {
                fileredTracks.add(t);
            }

        }

        for (Playlist p : Muzee.getInstance().getMasterPlaylist()) {
            if (p.getTitle().toLowerCase().contains(query)) {
                if (p.getIsUserAlbum().equalsIgnoreCase("1")) {
                    fileredAlbums.add(p);
                } else {
                    fileredPlaylist.add(p);
                }
            }

        }

        for (VideoTrack v : Muzee.getInstance().getVideoTracks()) {
            if (v.getTitle().contains(query) || v.getBody().contains(query)) {
                filteredVideos.add(v);
            }

        }

        // As in onPostExecute, the lists are refilled in place before the adapters are notified
        // and visibility is recomputed.
        mTracks.clear();
        mTracks.addAll(fileredTracks);
        mPlaylists.clear();
        mPlaylists.addAll(fileredPlaylist);
        mAlbums.clear();
        mAlbums.addAll(fileredAlbums);
        mVideos.clear();
        mVideos.addAll(filteredVideos);

        trackAdapter.notifyDataSetChanged();
        playlistAdapter.notifyDataSetChanged();
        albumAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();

        updateUI();

    }

    /**
     * Buttons are told apart by reference. A click only ever expands a section: its flag becomes
     * true, the adapter is told and redrawn, and updateUI then hides that button because the
     * section is expanded.
     */
    @Override
    public void onClick(View view) {
        if (view == mSeeMoreTracks) {
            isTracksExpanded = true;
            trackAdapter.setExpanded(isTracksExpanded);
            trackAdapter.notifyDataSetChanged();
        } else if (view == mSeeMorePlaylists) {
            isPlaylistExpanded = true;
            playlistAdapter.setIsExpanded(isPlaylistExpanded);
            playlistAdapter.notifyDataSetChanged();
        } else if (view == mSeeMoreAlbums) {
            isAlbumExpanded = true;
            albumAdapter.setIsExpanded(isAlbumExpanded);
            albumAdapter.notifyDataSetChanged();
        } else if (view == mSeeMoreVideos) {
            isVideoExpanded = true;
            videoAdapter.setExpanded(true);
            videoAdapter.notifyDataSetChanged();
        }

        updateUI();
    }
}
