/*
 * Shows a list of playlists in a RecyclerView, with the row layout and the click behaviour chosen
 * by a screen-type string given to the constructor. A row tap on the home or show-all screens
 * moves that playlist to the front of the recently-played list, both in preferences and in the
 * shared Muzee instance, and refreshes the main fragment's recent section. The tap then hands the
 * playlist to the host as a PlaylistEventListener. The row menu either replays that tap or posts
 * the playlist id for deletion and, on ResultType "1", drops it from the shared lists and redraws.
 * The click paths cast the context to PlaylistEventListener, and on home and show-all also to
 * MainActivity, so the adapter needs such a host.
 */
package com.norvevex.muzee.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.fragments.MainFragment;
import com.norvevex.muzee.interfaces.PlaylistEventListener;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.PreferenceUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {

    /**
     * The four type constants are compared by string value against mType; they pick the row layout
     * in onCreateViewHolder and decide which taps record a recent play.
     */
    public static final String TYPE_HOME_SCREEN = "1";
    public static final String TYPE_SHOW_ALL_SCREEN = "2";
    public static final String TYPE_RECENT_LIST_SCREEN = "3";
    public static final String TYPE_MY_PLAYLIST_SCREEN = "4";
    List<Playlist> mPlaylists;
    /**
     * The constructor always replaces this default with the given type, and equals is called on
     * it, so the type passed in must be non-null.
     */
    String mType = TYPE_HOME_SCREEN;
    /**
     * Used only to store the recent-played order when a playlist is opened from home or show-all.
     */
    PreferenceUtil mPreferenceUtil;
    Context context;


    public PlayListAdapter(Context context, List<Playlist> playlists, String type) {
        this.context = context;
        mPlaylists = playlists;
        this.mType = type;
        mPreferenceUtil = new PreferenceUtil(context);
    }

    /**
     * Swaps the list reference the adapter reads from and redraws every row.
     */
    public void setPlaylists(List<Playlist> playlists) {
        mPlaylists = playlists;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views and serves both the row tap and the menu icon tap through a single
     * onClick that branches on which view was clicked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtName;
        TextView totalTracks;
        ImageView mImageViewCover;
        ImageView mImageViewMenu;

        LinearLayout totalTrackContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtPlayListName);
            totalTracks = itemView.findViewById(R.id.txtTotalTracks);
            mImageViewCover = itemView.findViewById(R.id.image_view_cover);
            mImageViewMenu = itemView.findViewById(R.id.image_view_menu);

            // On the my-playlist screen the container is not looked up and totalTrackContainer
            // stays null. Elsewhere an alpha of 150 out of 255 leaves its background about 59%
            // opaque.
            if(!mType.equals(TYPE_MY_PLAYLIST_SCREEN)) {
                totalTrackContainer = itemView.findViewById(R.id.totalTrackContainer);
                totalTrackContainer.getBackground().setAlpha(150);
            }

            itemView.setOnClickListener(this);
            mImageViewMenu.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (view == itemView) {
                // getAdapterPosition gives the row's position at tap time, so a row that has moved
                // since binding still opens the playlist it shows.
                Playlist playlist = mPlaylists.get(getAdapterPosition());

                if(mType.equals(TYPE_HOME_SCREEN) || mType.equals(TYPE_SHOW_ALL_SCREEN)){
                    mPreferenceUtil.updateRecentPlayedList(playlist.getId());

                    // Both branches end with the playlist at index 0, and removing first keeps it
                    // from appearing twice. For example, recent [A, B, C] becomes [C, A, B] after
                    // tapping C and [D, A, B, C] after tapping D. contains and remove depend on
                    // how Playlist defines equality.
                    if(!Muzee.getInstance().getRecentlPlayedPlaylist().contains(playlist)){
                        Muzee.getInstance().getRecentlPlayedPlaylist().add(0, playlist);
                    }else{
                        Muzee.getInstance().getRecentlPlayedPlaylist().remove(playlist);
                        Muzee.getInstance().getRecentlPlayedPlaylist().add(0, playlist);
                    }

                    // The main fragment is found by its tag so that its recently-played section
                    // shows the new order at once.
                    MainFragment fragment = (MainFragment) ((MainActivity) context).getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
                    fragment.updateRecentlyPlayed();
                }

                ((PlaylistEventListener) context).onPlaylistSelected(playlist);
            } else if (view == mImageViewMenu) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Index 0 is open and index 1 is delete, matching the cases of the switch below.
                final String[] list = {context.getString(R.string.open), context.getString(R.string.delete)};
                builder.setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The position is read when a dialog item is chosen, not when the menu
                        // opened.
                        final Playlist playlist = mPlaylists.get(getAdapterPosition());
                        switch (i) {
                            case 0:
                                // Open reuses the row-tap path, so it records a recent play in the
                                // same way.
                                itemView.callOnClick();
                                break;

                            case 1:
                                HashMap<String, String> params = new HashMap<>();
                                params.put("id", playlist.getId());

                                // The callback acts only on status "success". A parse or key error
                                // is printed and otherwise ignored, and the list is left
                                // unchanged.
                                new NetworkUtils(context).post("https://admin.app-backend.example/api/deleteuseralbum", new ResponseCallBack() {
                                    @Override
                                    public void invoke(String response, String flag, String status) {
                                        if (status.equals("success")) {
                                            try {
                                                JSONObject res = new JSONObject(response);
                                                if(res.getString("ResultType").equalsIgnoreCase("1")) {
                                                    Muzee.getInstance().removeFromAllPlaylist(playlist);
                                                    Toast.makeText(context, res.getString("Message"), Toast.LENGTH_SHORT).show();
                                                    notifyDataSetChanged();
                                                }else {
                                                    Toast.makeText(context, res.getString("Message"), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }, params, true, "FLAG_REMOVE_MY_PLAYLIST");
                                break;



                        }
                        // The dialog closes straight after either choice; the delete reply arrives
                        // later, on its own.
                        dialogInterface.dismiss();
                    }
                });

                builder.create().show();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v;
        // Types are matched case-insensitively here. The recent-list screen and any unknown type
        // fall through to top_playlist_item.
        if (mType.equalsIgnoreCase(TYPE_SHOW_ALL_SCREEN)) {
            v = layoutInflater.inflate(R.layout.grid_playlist_item, parent, false);
        } else if (mType.equalsIgnoreCase(TYPE_MY_PLAYLIST_SCREEN)) {
            v = layoutInflater.inflate(R.layout.my_playlist_item, parent, false);
        } else {
            v = layoutInflater.inflate(R.layout.top_playlist_item, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PlayListAdapter.ViewHolder holder, int position) {
        Playlist playlist = mPlaylists.get(position);
        holder.txtName.setText(playlist.getTitle());
        // Appending "" turns the count into a String, because setText with an int would look it up
        // as a resource id.
        holder.totalTracks.setText(playlist.getTracks().size() + "");
        // The cover is center-cropped, and the placeholder drawable is shown if the load fails.
        Glide.with(context).load(playlist.getImageUrl()).apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.errorOf(R.drawable.playlist_placeholder)).into(holder.mImageViewCover);

    }

    @Override
    public int getItemCount() {
        return mPlaylists.size();
    }
}
