/*
 * Shows the user's music hub: the name and picture from SessionManager, a horizontal strip of
 * recently played playlists, and rows for downloads, all recent plays, favourite tracks and the
 * user's own playlists. Each list is read from the Muzee singleton at the moment it is needed.
 * Each row opens a screen through MainActivity.addFragment, except favourites, which go to
 * MainActivity.onPlaylistSelected. onCreate fills mPlaylists with ten sample playlists of its own,
 * while the strip draws from the singleton. updateRecentList lets outside callers push the
 * singleton's latest recent list into the strip.
 */
package com.norvevex.muzee.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.adapters.PlayListAdapter;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.SessionManager;
import com.norvevex.muzee.views.CustomButton;
import com.norvevex.muzee.views.CustomTextView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyMusicFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PAGE = "ARG_PAGE";
    CustomButton mBtnSettings, mBtnSubmitSongs;
    SessionManager sessionManager;
    private List<Playlist> mPlaylists;
    private PlayListAdapter mPlayListAdapter;
    private RecyclerView myMusicRecycler;
    CircleImageView mImageViewProfle;
    CustomTextView txtUserName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before onCreateView, where the user name and image are
        // read from it.
        sessionManager = new SessionManager(getContext());
        mPlaylists = new ArrayList<>();

        // Builds ids "1" to "10" and titles "Muzee Hits 1" to "Muzee Hits 10". The cover is chosen
        // by i % 4: for example i = 5 gives 1 and the first image, while i = 4 and i = 8 give 0
        // and fall to the default image.
        for (int i = 1; i <= 10; i++) {
            Playlist playlist = new Playlist();
            playlist.setId(i + "");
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
            }
            mPlaylists.add(playlist);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_music, container, false);
        // Makes the root clickable so taps on empty space are handled here (default branch)
        // instead of reaching views underneath.
        view.setOnClickListener(this);
        mImageViewProfle = view.findViewById(R.id.image_view_profile);
        txtUserName = view.findViewById(R.id.txtUserName);
        txtUserName.setText(sessionManager.getUserName());
        mBtnSettings = view.findViewById(R.id.btn_setting);
        mBtnSubmitSongs = view.findViewById(R.id.btn_submit_song);

        mBtnSettings.setOnClickListener(this);
        mBtnSubmitSongs.setOnClickListener(this);

        myMusicRecycler = view.findViewById(R.id.my_music_recycler);
        // A horizontal, non-reversed layout, so the recent playlists scroll sideways in list
        // order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        myMusicRecycler.setLayoutManager(layoutManager);
        // The adapter gets the singleton's recent list itself, typed as the recent-list screen.
        // Later changes reach the strip only through updateRecentList.
        mPlayListAdapter = new PlayListAdapter(getContext(), Muzee.getInstance().getRecentlPlayedPlaylist(), PlayListAdapter.TYPE_RECENT_LIST_SCREEN);
        myMusicRecycler.setAdapter(mPlayListAdapter);

        //downloads
        view.findViewById(R.id.layout_downloaded).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).addFragment(DownloadsFragment.newInstance(
                        "Downloads", ""
                ), DownloadsFragment.TAG, false, true);
            }
        });

        //all recent plays
        view.findViewById(R.id.show_all_recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes an empty type string, then hands over the same singleton recent list, so
                // the full screen shows the same entries as the strip.
                AllPlaylistFragment fragment = AllPlaylistFragment.newInstance(
                        "Recently Played Playlist",""
                );
                fragment.setList(Muzee.getInstance().getRecentlPlayedPlaylist());
                ((MainActivity) getActivity()).addFragment(fragment,
                        AllPlaylistFragment.TAG,false,true);
            }
        });

        // Favourites skip addFragment: the singleton's favourites list is passed straight to
        // MainActivity, which decides how to show it.
        view.findViewById(R.id.layout_favourite_track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).onPlaylistSelected(Muzee.getInstance().getFavorites());
            }
        });

        view.findViewById(R.id.layout_my_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the recent-plays screen, this one is given the adapter's my-playlist type
                // constant along with the user's own playlists.
                AllPlaylistFragment fragment = AllPlaylistFragment.newInstance(
                        "My Playlist",PlayListAdapter.TYPE_MY_PLAYLIST_SCREEN
                );
                fragment.setList(Muzee.getInstance().getMyPlaylist());
                ((MainActivity) getActivity()).addFragment(fragment,
                        AllPlaylistFragment.TAG,false,true);
            }
        });

        Glide.with(getActivity()).load(sessionManager.getImage()).into(mImageViewProfle);
        return view;
    }

    /**
     * Uses the same square, no-rotation, no-flip cropper setup as the account screen. The result
     * comes back to this fragment's onActivityResult.
     */
    private void chooseImage() {
        CropImage.activity(null).
                setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .setAllowRotation(false)
                .setAllowFlipping(false)
                .start(getContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image is only shown locally. Nothing is uploaded or stored, so the
                // next onCreateView loads the session image again.
                mImageViewProfle.setImageURI(result.getUri());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View view) {
        // Only the settings and submit-song buttons have cases; root taps reach the default
        // branch.
        switch (view.getId()) {
            case R.id.btn_setting:
                ((MainActivity) getActivity()).addFragment(new SettingFragment(), SettingFragment.TAG, true, true);
                break;
            case R.id.btn_submit_song:
                ((MainActivity) getActivity()).addFragment(new SubmitSongFragment(), SubmitSongFragment.TAG, true, true);
                break;
            default:
                break;
        }
    }

    /**
     * mPlayListAdapter is assigned only in onCreateView, so this may be called only after the view
     * exists.
     */
    public void updateRecentList(){
        mPlayListAdapter.setPlaylists(Muzee.getInstance().getRecentlPlayedPlaylist());
    }
}
