/*
 * Lists the user's notifications. The last cached server reply is shown at once, and then the
 * server is asked for a fresh list. Opening the screen also resets the notification counter and
 * asks MainActivity to redraw its menu. requestNotifications posts the user id and routes the
 * reply to invoke. invoke stops the refresh spinner, stores the raw reply in SharedPreferences and
 * refills mList, the list the adapter holds. Pull-to-refresh repeats the same request.
 */
package com.norvevex.muzee.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevex.muzee.Parser;
import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.adapters.NotificationAdapter;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.model.Notification;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationFragment extends Fragment implements View.OnClickListener, ResponseCallBack{

    public static final String TAG = NotificationFragment.class.getSimpleName();

    // the fragment initialization parameters
    private static final String ARG_TITLE = "title";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView mRecyclerViewPlaylist;
    ImageView mImageViewBack;
    ImageView mImageViewSearch;
    TextView mToolbarTitle;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The "app_pref" preferences hold the raw JSON of the last successful reply under
     * "CACHED_RESPONSE_NOTIFICATION".
     */
    SharedPreferences mPref;


    NotificationAdapter mNotificationAdapter;
    /**
     * The adapter keeps this same list object, so its contents are always replaced in place with
     * clear and addAll. Assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<Notification> mList = new ArrayList<>();
    LinearLayoutManager mLayoutManager;

    public NotificationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notificaton, container, false);
        root.setOnClickListener(this);

        //SESSION DATA
        mPref = getActivity().getSharedPreferences("app_pref", Context.MODE_PRIVATE);

        //RECYCLER VIEW
        mRecyclerViewPlaylist = root.findViewById(R.id.recycler_view_playlist);
        mLayoutManager = new LinearLayoutManager(getActivity());


        // An empty or missing cache skips parsing, and the adapter starts with an empty list.
        if (!mPref.getString("CACHED_RESPONSE_NOTIFICATION", "").isEmpty()) {
            ArrayList<Notification> list = Parser.parseNotifications(mPref.getString("CACHED_RESPONSE_NOTIFICATION", ""));
            mList.clear();
            mList.addAll(list);
        }
        mNotificationAdapter = new NotificationAdapter(getActivity(), mList);
        mRecyclerViewPlaylist.setLayoutManager(mLayoutManager);
        mRecyclerViewPlaylist.setHasFixedSize(true);
        mRecyclerViewPlaylist.setAdapter(mNotificationAdapter);

        mSwipeRefreshLayout = root.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setDistanceToTriggerSync(400);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks the server again, as on open; invoke stops the spinner.
                requestNotifications(false);
            }
        });

        //TOOLBAR
        mImageViewBack = root.findViewById(R.id.toolbar_back);
        mImageViewSearch = root.findViewById(R.id.toolbar_search);
        mToolbarTitle = root.findViewById(R.id.toolbar_title);
        mImageViewBack.setOnClickListener(this);
        mImageViewSearch.setOnClickListener(this);
        mToolbarTitle.setText("Notifications");


        //notifications
        new SessionManager(getActivity()).resetNotificationCounter();
        //UPDATE NOTIFICATION IN MAIN ACTIVITY
        try {
            // mainActivity is a static reference checked for null first; any exception from
            // updateMenu is only logged, so the screen still opens.
            if (MainActivity.mainActivity != null)
                MainActivity.mainActivity.updateMenu();
        }catch (Exception e){e.printStackTrace();}
        // The progress indicator is shown only when nothing was cached, as on a first open. With a
        // cache, the old list stays visible while the request runs.
        requestNotifications(mList.isEmpty());

        return root;
    }

    private void requestNotifications(boolean showProgress) {
        SessionManager sessionManager = new SessionManager(getActivity());
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id", sessionManager.getId());
        // The same id is sent under both "user_id" and "userid".
        params.put("userid", sessionManager.getId());

        new NetworkUtils(getActivity()).postForm("https://admin.app-backend.example/api/get_notification_list",this,params,showProgress,"flagNotification");
    }


    @Override
    public void onClick(View view) {
        // Matches by view reference rather than by id; root taps match neither branch and do
        // nothing.
        if (view == mImageViewBack) {
            getActivity().onBackPressed();
        } else if (view == mImageViewSearch) {
            ((MainActivity) getActivity()).addFragment(new SearchFragment(), SearchFragment.TAG, false, true);
        }
    }


    @Override
    public void invoke(String response, String flag, String status) {
        // The spinner is stopped before the status check, so it stops on failure as well as on
        // success.
        mSwipeRefreshLayout.setRefreshing(false);
        if (status.equalsIgnoreCase("success"))
        {
            // commit writes synchronously, storing the raw reply before it is parsed, so the next
            // open shows this list from the cache.
            mPref.edit().putString("CACHED_RESPONSE_NOTIFICATION", response).commit();
            ArrayList<Notification> list = Parser.parseNotifications(response);
            mList.clear();
            mList.addAll(list);

            // Needed because the list was changed in place without going through the adapter.
            mNotificationAdapter.notifyDataSetChanged();
        }else {
            // On failure, both the shown list and the cache keep their previous contents.
            Toast.makeText(getActivity(), "Notification failed to load!", Toast.LENGTH_SHORT).show();
        }
    }
}
