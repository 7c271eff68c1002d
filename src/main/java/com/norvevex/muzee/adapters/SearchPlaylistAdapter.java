/*
 * Shows playlists in a RecyclerView, each row with title, track count and cover image, and can cap
 * the visible rows at three. Tapping a row records it as recently played in two places: by id in
 * preferences, and in the shared recent list held by the Muzee singleton. It moves the playlist to
 * the front of that list, asks the MainFragment to refresh, and then passes the playlist to the
 * hosting context. The row's menu icon opens a one-entry dialog whose "play" item repeats the row
 * tap. The context must be a MainActivity that also implements PlaylistEventListener, because the
 * click path casts it to both.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.fragments.MainFragment;
import com.norvevex.muzee.interfaces.PlaylistEventListener;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.PreferenceUtil;

import java.util.List;

public class SearchPlaylistAdapter  extends RecyclerView.Adapter<SearchPlaylistAdapter.ViewHolder> {

    Context context;
    List<Playlist> mPlaylists;
    PreferenceUtil mPreferenceUtil;

    /**
     * When false, getItemCount shows at most three rows; the constructor always overwrites this
     * default.
     */
    private Boolean isExpanded = true;

    @Override
    public SearchPlaylistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_playlist_item, parent, false);
        return new SearchPlaylistAdapter.ViewHolder(view);
    }

    /**
     * The list is held by reference, so later changes the caller makes to it are what the adapter
     * reads on its next bind or count.
     */
    public SearchPlaylistAdapter(Context context, List<Playlist> playlists, Boolean isExpanded) {
        this.context = context;
        mPlaylists = playlists;
        this.isExpanded = isExpanded;

        mPreferenceUtil = new PreferenceUtil(context);
    }

    @Override
    public void onBindViewHolder(final SearchPlaylistAdapter.ViewHolder holder, final int position) {

        Playlist playlist = mPlaylists.get(position);

        holder.txtName.setText(playlist.getTitle());
        // Appending "" turns the count into a String; passing a bare int to setText would be read
        // as a string resource id.
        holder.totalTracks.setText(playlist.getTracks().size() + "");

        // Center-crops the cover and shows the placeholder drawable if the image fails to load.
        Glide.with(context)
                .load(playlist.getImageUrl())
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.errorOf(R.drawable.playlist_placeholder))
                .into(holder.mImageViewCover);
    }

    @Override
    public int getItemCount() {
        // For example, with five playlists the count is five when expanded and three when
        // collapsed; with two playlists it is two either way.
        if(isExpanded)
            return mPlaylists.size();

        if(mPlaylists.size() > 3)
            return 3;
        else
            return mPlaylists.size();
    }

    /**
     * Only the flag changes here; the caller must refresh the adapter for a new row count to
     * appear.
     */
    public void setIsExpanded(Boolean isExapanded)
    {
        this.isExpanded = isExapanded;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtName;
        TextView totalTracks;
        ImageView mImageViewCover;
        ImageView mImageViewMenu;


        public ViewHolder(View v) {
            super(v);

            txtName = v.findViewById(R.id.txtPlayListName);
            totalTracks = v.findViewById(R.id.txtTotalTracks);
            mImageViewCover = v.findViewById(R.id.image_view_cover);
            mImageViewMenu = v.findViewById(R.id.image_view_menu);
            itemView.setOnClickListener(this);
            // The row and its menu icon share one handler, which tells them apart by comparing
            // view identity.
            mImageViewMenu.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (view == itemView) {

                    mPreferenceUtil.updateRecentPlayedList(mPlaylists.get(getAdapterPosition()).getId());

                    // If the playlist is already in the list it is removed and re-added at index
                    // 0, so it appears once, most recent first. For example, [A, B, C] with B
                    // tapped becomes [B, A, C].
                    if(!Muzee.getInstance().getRecentlPlayedPlaylist().contains(mPlaylists.get(getAdapterPosition()))){
                        Muzee.getInstance().getRecentlPlayedPlaylist().add(0, mPlaylists.get(getAdapterPosition()));
                    } else{
                        Muzee.getInstance().getRecentlPlayedPlaylist().remove(mPlaylists.get(getAdapterPosition()));
                        Muzee.getInstance().getRecentlPlayedPlaylist().add(0, mPlaylists.get(getAdapterPosition()));
                    }

                    // Assumes a MainFragment is attached under its TAG; if none is, fragment is
                    // null and the next call throws.
                    MainFragment fragment = (MainFragment) ((MainActivity) context)
                            .getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
                    fragment.updateRecentlyPlayed();

                    ((PlaylistEventListener)context).onPlaylistSelected(mPlaylists.get(getAdapterPosition()));
            } else if (view == mImageViewMenu) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String[] list = { context.getString(R.string.play) };
                builder.setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Runs the row-tap branch above, so "play" records and opens the
                                // playlist exactly like tapping the row.
                                itemView.callOnClick();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        }
    }

}
