/*
 * Shows a paged feed of posts fetched through DiscoverService.socialbuzz in a RecyclerView with
 * pull-to-refresh. The swipe gesture and each view creation request page 1, which replaces the
 * list, while the endless-scroll listener requests further pages, which are appended. load()
 * enqueues an asynchronous Retrofit call whose callback edits mList, the list given to the
 * adapter, then notifies the adapter and stops the refresh spinner.
 */
package com.norvevex.muzee.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvevex.muzee.R;
import com.norvevex.muzee.adapters.SocialBuzzAdapter;
import com.norvevex.muzee.retrofit.DiscoverService;
import com.norvevex.muzee.retrofit.ServiceGenerator;
import com.norvevex.muzee.socialbuzz.Post;
import com.norvevex.muzee.socialbuzz.SocialBuzzResult;
import com.norvevex.muzee.views.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialBuzzFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_TITLE = "title";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView mRecyclerViewPlaylist;
    LinearLayoutManager mLayoutManager;
    SocialBuzzAdapter mSocialBuzzAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The list handed to the adapter. load() appends to it and clears it only when page 1 arrives.
     */
    ArrayList<Post> mList = new ArrayList<>();
    public static final String TAG = SocialBuzzFragment.class.getSimpleName();

    /**
     * This holds the last page requested by refresh or scroll.
     */
    int mPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_social_buzz, container, false);
        root.setOnClickListener(this);

        mRecyclerViewPlaylist = root.findViewById(R.id.recycler_view_playlist);
        mLayoutManager = new LinearLayoutManager(getActivity());


        mSocialBuzzAdapter = new SocialBuzzAdapter(getActivity(), mList);

        mRecyclerViewPlaylist.setLayoutManager(mLayoutManager);
        mRecyclerViewPlaylist.setHasFixedSize(true);
        mRecyclerViewPlaylist.setAdapter(mSocialBuzzAdapter);

        mSwipeRefreshLayout = root.findViewById(R.id.swipe_refresh);
        // The user must pull 400 pixels before a refresh fires.
        mSwipeRefreshLayout.setDistanceToTriggerSync(400);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, so its reply replaces the current list.
                mPage = 1;
                load(mPage);
            }
        });

        mRecyclerViewPlaylist.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The listener supplies the page number, which is stored before the request is
                // sent.
                mPage = page;
                load(page);
            }
        });

        // The view is made again when the tab comes back; page 1 then replaces the list it kept.
        mPage = 1;
        load(mPage);

        return root;
    }

    /**
     * Starts the spinner and enqueues the request. Retrofit on Android delivers the callback on
     * the main thread, so the list and adapter are changed there. Any page other than 1 is
     * appended in the order replies arrive.
     */
    public void load(final int page) {
        mSwipeRefreshLayout.setRefreshing(true);
        DiscoverService discoverService = ServiceGenerator.createService(DiscoverService.class);
        Call<SocialBuzzResult> socialBuzzCall = discoverService.socialbuzz(page);
        socialBuzzCall.enqueue(new Callback<SocialBuzzResult>() {
            @Override
            public void onResponse(Call<SocialBuzzResult> call, Response<SocialBuzzResult> response) {
                if (response.isSuccessful()) {
                    List<Post> posts = response.body().getPosts();
                    // Page 1 (a refresh) replaces the list instead of appending to it
                    if (page == 1) {
                        mList.clear();
                    }
                    mList.addAll(posts);
                    mSocialBuzzAdapter.notifyDataSetChanged();

                } else {
                    // A non-success reply leaves the list unchanged and only logs the status code.
                    Log.i("TAG", "Res: " + response.code());
                }
                // The spinner stops after a success, an error code or a failure alike.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<SocialBuzzResult> call, Throwable t) {
                Log.i("TAG", "Failure: " + t);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onClick(View view) {

    }
}
