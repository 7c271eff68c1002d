/*
 * Lists the app's downloads under a toolbar and redraws the list when told that a download has
 * changed. onCreateView first swaps each download's track for the matching entry in the Muzee
 * master track map, then builds a DownloadsAdapter over Downloader's download list. Change notices
 * arrive through onDownloadUpdate or refreshList. Both go through postAndNotifyAdapter, which
 * defers the redraw until RecyclerView is not in a layout pass.
 */
package com.norvevex.muzee.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.adapters.DownloadsAdapter;
import com.norvevex.muzee.interfaces.DownloadsListener;
import com.norvevex.muzee.model.Download;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.Downloader;
import com.norvevex.muzee.views.CustomTextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DownloadsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DownloadsFragment extends Fragment implements View.OnClickListener, DownloadsListener{
    private static final String ARG_TITLE = "title";
    private static final String ARG_PARAM2 = "param2";

    public static final String TAG = DownloadsFragment.class.getSimpleName();

    private ImageView mImageViewBack, mImageViewSearch;

    private String mTitle;
    private String mParam2;
    private CustomTextView mToolbarTitle;

    RecyclerView mRecyclerViewPlaylist;
    LinearLayoutManager mLayoutManager;
    DownloadsAdapter mDownloadsAdapter;

    public DownloadsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DownloadsFragment.
     */
    public static DownloadsFragment newInstance(String title, String param2) {
        DownloadsFragment fragment = new DownloadsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_downloads, container, false);
        // Taps on the root view match no branch in onClick and are consumed without any effect.
        root.setOnClickListener(this);
        mRecyclerViewPlaylist = root.findViewById(R.id.recycler_view_playlist);

        mLayoutManager = new LinearLayoutManager(getActivity());
        //replace each download's track with the cached master copy, if there is one
        for (Download download : Downloader.getInstance(getActivity()).getAllDownloads()){
            // The lookup key is the download's track id, so every download must carry a track or
            // this line throws.
            Track track = Muzee.getInstance().getMasterMapTracks().get(download.getTrack().getId());
            if(track != null){
                download.setTrack(track);
            }
        }
        mDownloadsAdapter = new DownloadsAdapter(getActivity(), Downloader.getInstance(getActivity()).getAllDownloads());
        mRecyclerViewPlaylist.setLayoutManager(mLayoutManager);
        mRecyclerViewPlaylist.setHasFixedSize(true);
        mRecyclerViewPlaylist.setAdapter(mDownloadsAdapter);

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
        // mToolbarTitle is null until onCreateView has run, so updateUI can only be called after
        // that.
        mToolbarTitle.setText(mTitle);
    }

    @Override
    public void onClick(View view) {
        if(view == mImageViewBack){
            getActivity().onBackPressed();
        }else if(view == mImageViewSearch){
        }
    }

    @Override
    public void onDownloadUpdate(Download download, int position) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread where the adapter may be touched.
        postAndNotifyAdapter(new Handler(), position);
    }

    /**
     * Each attempt runs on the handler's next turn. If RecyclerView is still computing layout,
     * when a notify call would throw IllegalStateException, the same handler reposts and tries
     * again until the layout pass ends.
     */
    protected void postAndNotifyAdapter(final Handler handler, final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                /**
                 * When isComputingLayout() returns false, we can safely call
                 * notifyDataSetChanged */
                if (!mRecyclerViewPlaylist.isComputingLayout()) {
                    // The whole data set is redrawn, so the position passed in does not narrow the
                    // update to a single row.
                    mDownloadsAdapter.notifyDataSetChanged();
                } else {
                    postAndNotifyAdapter(handler, position);
                }
            }
        });
    }

    /**
     * Lets outside callers redraw the whole list through the same deferred path; like
     * onDownloadUpdate, it needs a Looper on the calling thread.
     */
    public void refreshList(){
        postAndNotifyAdapter(new Handler(), 0);
    }
}
