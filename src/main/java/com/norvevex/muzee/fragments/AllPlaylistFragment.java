/*
 * Shows a list of playlists under a toolbar with back and search buttons. The caller builds it
 * through newInstance with a title and a screen type and can hand it the playlists with setList.
 * onCreateView then picks a layout from the type and builds a PlayListAdapter over the list field.
 * The type decides both the layout manager and the view type the adapter is given.
 */
package com.norvevex.muzee.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.adapters.PlayListAdapter;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.views.CustomTextView;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AllPlaylistFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AllPlaylistFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_TITLE = "title";
    private static final String ARG_TYPE = "type";

    public static final String TAG = AllPlaylistFragment.class.getSimpleName();

    private ImageView mImageViewBack, mImageViewSearch;

    private String mTitle;
    private String mType;
    /**
     * Starts as an empty list, so the adapter always receives a non-null list even if setList is
     * never called.
     */
    ArrayList<Playlist> mList = new ArrayList<>();
    private CustomTextView mToolbarTitle;

    RecyclerView mRecyclerViewPlaylist;
    RecyclerView.LayoutManager mLayoutManager;
    PlayListAdapter mPlayListAdapter;

    public AllPlaylistFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title Parameter 1.
     * @param type the PlayListAdapter screen type, or empty for the show-all grid.
     * @return A new instance of fragment AllPlaylistFragment.
     */
    public static AllPlaylistFragment newInstance(String title, String type) {
        AllPlaylistFragment fragment = new AllPlaylistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mType = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_all_playlist, container, false);
        root.setOnClickListener(this);
        mRecyclerViewPlaylist = root.findViewById(R.id.recycler_view_playlist);
        // mType is dereferenced directly, so the arguments must carry a non-null type; my-playlist
        // screens get a single column and every other type gets a two-column grid.
        if(mType.equals(PlayListAdapter.TYPE_MY_PLAYLIST_SCREEN)){
            mLayoutManager = new LinearLayoutManager(getActivity());
        }else{
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        }
        // An empty type falls back to the show-all view type, so newInstance(title, "") gives a
        // two-column grid rendered as TYPE_SHOW_ALL_SCREEN.
        String viewtype = PlayListAdapter.TYPE_SHOW_ALL_SCREEN;
        if(!mType.isEmpty()){
            viewtype = mType;
        }
        mPlayListAdapter = new PlayListAdapter(getActivity(), mList,viewtype);
        mRecyclerViewPlaylist.setLayoutManager(mLayoutManager);
        // setHasFixedSize tells RecyclerView that content changes will not resize the list view
        // itself, which lets it skip some layout passes.
        mRecyclerViewPlaylist.setHasFixedSize(true);
        mRecyclerViewPlaylist.setAdapter(mPlayListAdapter);

        mImageViewBack = root.findViewById(R.id.toolbar_back);
        mImageViewSearch = root.findViewById(R.id.toolbar_search);
        mToolbarTitle = root.findViewById(R.id.toolbar_title);

        mImageViewBack.setOnClickListener(this);
        mImageViewSearch.setOnClickListener(this);
        updateUI();

        //initalizing search click listener
        root.findViewById(R.id.toolbar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).addFragment(new SearchFragment(), SearchFragment.TAG, false, true);
            }
        });
        return root;
    }

    public void updateUI(){
        mToolbarTitle.setText(mTitle);
    }

    @Override
    public void onClick(View view) {
        if(view == mImageViewBack){
            getActivity().onBackPressed();
        }else if(view == mImageViewSearch){
        }
    }

    /**
     * Only swaps the field and notifies nothing, so it must run before onCreateView; after that
     * the adapter keeps the list it was built with.
     */
    public void setList(ArrayList<Playlist> list){
        mList = list;
    }
}
