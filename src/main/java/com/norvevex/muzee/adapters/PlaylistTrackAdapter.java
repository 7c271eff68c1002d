/*
 * Lists the tracks of one Playlist in a RecyclerView, with a collapsed mode that shows at most
 * three rows. Each ViewHolder installs its own click listeners. Tapping the title area or the
 * cover reports the track position to the host as a PlaylistEventListener. The heart toggles the
 * track's liked flag and count locally and tells MainActivity. The download icon asks for storage
 * permission and then hands the track to Downloader. The menu repeats these actions, adds sharing,
 * and for the owner of a user album adds removal through the server. Binding fills text, like
 * state and cover, and shows a playing animation on the row that PlaylistManager reports as
 * current.
 */
package com.norvevex.muzee.adapters;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.dialogs.AddToPlaylistDialog;
import com.norvevex.muzee.interfaces.PlaylistEventListener;
import com.norvevex.muzee.interfaces.ResponseCallBack;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.singletons.PlaylistManager;
import com.norvevex.muzee.util.Downloader;
import com.norvevex.muzee.util.NetworkUtils;
import com.norvevex.muzee.util.SessionManager;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.HashMap;

import org.json.JSONObject;

public class PlaylistTrackAdapter extends RecyclerView.Adapter<PlaylistTrackAdapter.ViewHolder> {
    /**
     * The context is cast to both PlaylistEventListener and MainActivity by the listeners.
     */
    public Context mContext;
    /**
     * Every listener and bind reads this playlist's track list directly, so changes to that list
     * show in later clicks and redraws.
     */
    public Playlist mPlaylist;

    /**
     * Starts expanded; only getItemCount reads it.
     */
    Boolean mIsExpanded = true;

    public Boolean getExpanded() {
        return mIsExpanded;
    }

    /**
     * Does not redraw by itself; the row count changes only when the RecyclerView next calls
     * getItemCount, such as after a notify call.
     */
    public void setExpanded(Boolean expanded) {
        mIsExpanded = expanded;
    }

    public PlaylistTrackAdapter(Context context, Playlist playlist) {
        mContext = context;
        mPlaylist = playlist;
    }

    /**
     * Views are found and listeners installed once per holder. The listeners read
     * getAdapterPosition at click time, so they act on whichever track the row shows after
     * recycling.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mTrackNameLayout;
        ImageView mGif, mCoverImage, mLike, mDownload, mMenu;
        TextView mSongName, mArtistName, mTotalLikes, mTotalPlayed, mTotalDownloads;

        public ViewHolder(View v) {
            super(v);
            // findViewById returns null when the inflated layout has no such id; onBindViewHolder
            // checks mGif for that case.
            mGif = v.findViewById(R.id.gif);
            mCoverImage = v.findViewById(R.id.image_view_cover);
            mSongName = v.findViewById(R.id.text_view_title);
            mArtistName = v.findViewById(R.id.text_view_artist);
            mTotalLikes = v.findViewById(R.id.text_view_total_likes);
            mTotalPlayed = v.findViewById(R.id.text_view_total_played);
            mTotalDownloads = v.findViewById(R.id.text_view_total_downloads);
            mLike = v.findViewById(R.id.image_view_like);
            mDownload = v.findViewById(R.id.image_view_download);
            mMenu = v.findViewById(R.id.image_view_menu);
            mTrackNameLayout = v.findViewById(R.id.layout_track_info);


            mTrackNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For playlist id "0" the listener receives a shallow copy rather than this
                    // adapter's object, and all rows are then redrawn. Other ids pass the same
                    // instance. The playing-animation check in onBindViewHolder compares by
                    // identity and also excludes id "0".
                    if (mPlaylist.getId().equalsIgnoreCase("0")) {
                        Playlist playlist = mPlaylist.shallowCopy();
                        ((PlaylistEventListener) mContext).onTrackSelected(playlist, getAdapterPosition());
                    } else {
                        ((PlaylistEventListener) mContext).onTrackSelected(mPlaylist, getAdapterPosition());
                    }
                    try {
                        if (mPlaylist.getId().equalsIgnoreCase("0")) {
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A cover tap does exactly what a title tap does.
            mCoverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPlaylist.getId().equalsIgnoreCase("0")) {
                        Playlist playlist = mPlaylist.shallowCopy();
                        ((PlaylistEventListener) mContext).onTrackSelected(playlist, getAdapterPosition());
                    } else {
                        ((PlaylistEventListener) mContext).onTrackSelected(mPlaylist, getAdapterPosition());
                    }

                    try {
                        if (mPlaylist.getId().equalsIgnoreCase("0")) {
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A flag of "1" becomes "0" with the count lowered by one; any other value
                    // becomes "1" with the count raised by one. For example, a liked track with 12
                    // likes becomes "0" with 11, followed by addToFavorite(track, "0"). The icon
                    // is changed directly instead of rebinding the row.
                    if (mPlaylist.getTracks().get(getAdapterPosition()).getIsLiked().equalsIgnoreCase("1")) {

                        mPlaylist.getTracks().get(getAdapterPosition()).setIsLiked("0");
                        mLike.setImageResource(R.drawable.playlist_like_icon_off);
                        mPlaylist.getTracks().get(getAdapterPosition()).setTotalLikes(mPlaylist.getTracks().get(getAdapterPosition()).getTotalLikes() - 1);
                        ((MainActivity) mContext).addToFavorite(mPlaylist.getTracks().get(getAdapterPosition()), "0");
                    } else {
                        mPlaylist.getTracks().get(getAdapterPosition()).setIsLiked("1");
                        mLike.setImageResource(R.drawable.playlist_like_icon_on);
                        mPlaylist.getTracks().get(getAdapterPosition()).setTotalLikes(mPlaylist.getTracks().get(getAdapterPosition()).getTotalLikes() + 1);
                        ((MainActivity) mContext).addToFavorite(mPlaylist.getTracks().get(getAdapterPosition()), "1");
                    }
                }
            });

            mDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captured as final, so the dialog and permission callbacks below act on this
                    // track even if the row is rebound meanwhile.
                    final Track track = mPlaylist.getTracks().get(getAdapterPosition());
                    if ((((MainActivity) mContext).isAlreadyDownloaded(track))) {
                        Toast.makeText(mContext, mContext.getString(R.string.song_already_saved), Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getString(R.string.save_for_offline));
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The download starts only in onGranted, so a denied permission
                                // leaves nothing to do here.
                                Permissions.check(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, null, new PermissionHandler() {
                                    @Override
                                    public void onGranted() {
                                        Downloader.getInstance(mContext).download(track);
                                    }
                                });
                            }
                        });

                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            });

            mMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Both arrays share the first four positions, so the switch indexes mean the
                    // same action either way. Index 4, removal, can only come from ownerItems.
                    String[] items = {
                            mContext.getResources().getString(R.string.play_now),
                            mContext.getResources().getString(R.string.save_offline),
                            mContext.getResources().getString(R.string.add_to_playlist),
                            mContext.getResources().getString(R.string.share)
                    };

                    final String[] ownerItems = {
                            mContext.getString(R.string.play_now),
                            mContext.getString(R.string.save_for_offline),
                            mContext.getString(R.string.add_to_playlist),
                            mContext.getString(R.string.share),
                            mContext.getString(R.string.remove_from_playlist)
                    };


                    // The owner of a user album also gets the "remove from playlist" entry
                    Boolean isUserData = (new SessionManager(mContext).getUserName().equalsIgnoreCase(mPlaylist.getAddedBy())) && (mPlaylist.getIsUserAlbum().equalsIgnoreCase("1"));
                    // The user name and the album flag are both compared case-insensitively.
                    builder.setItems(isUserData?ownerItems :items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Captured when an item is picked; the share text and the removal
                            // reply both use this track object.
                            final Track track = mPlaylist.getTracks().get(getAdapterPosition());
                            switch (i) {
                                case 0:
                                    // Cases 0 and 1 fire the existing title and download
                                    // listeners, so they behave exactly like a direct tap.
                                    mTrackNameLayout.callOnClick();
                                    break;

                                case 1:
                                    mDownload.callOnClick();
                                    break;

                                case 2:
                                    // Opens the add-to-playlist dialog for this row's track on the
                                    // host's fragment manager, with an empty tag.
                                    AddToPlaylistDialog.newInstance(mPlaylist.getTracks().get(getAdapterPosition())).show(((MainActivity) mContext).getSupportFragmentManager(), "");
                                    break;

                                case 3:
                                    // Builds a plain-text ACTION_SEND with the track's title,
                                    // artist and source URL, and lets the system choose the target
                                    // app.
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT,"Download 'Muzee' App from Playstore\n" +
                                            "Song: " + track.getTitle() + "\n" +
                                            "Artist: " + track.getArtistName() + "\n" +
                                            "Url: " + track.getSourceUrl());
                                    sendIntent.setType("text/plain");
                                    mContext.startActivity(sendIntent);
                                    break;


                                case 4:
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("album_id", mPlaylist.getId());
                                    map.put("track_id", mPlaylist.getTracks().get(getAdapterPosition()).getId());
                                    // Sends the album and track ids as a form. ResultType "1"
                                    // removes the chosen track from MainActivity and from this
                                    // playlist, then redraws. The server message is shown whatever
                                    // the result, but a non-success status shows nothing.
                                    new NetworkUtils(mContext).postForm("https://admin.app-backend.example/api/delete_track_in_album_status", new ResponseCallBack() {
                                        @Override
                                        public void invoke(String response, String flag, String status) {
                                            if (status.equalsIgnoreCase("success")) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    if (jsonObject.getString("ResultType").equalsIgnoreCase("1")) {
                                                        // The track chosen in the menu, wherever its row is now.
                                                        ((MainActivity) mContext).removeTrack(track);
                                                        // List.remove(Object) drops the first element equal
                                                        // to the track, and then every row is redrawn.
                                                        mPlaylist.getTracks().remove(track);
                                                        notifyDataSetChanged();
                                                    }
                                                    Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }, map, true, "http://admin.app-backend.example/api/delete_track_in_album_status");
                                    break;
                            }
                            // The dialog closes right after the choice; a removal reply arrives
                            // later and redraws on its own.
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType: 0 uses the normal track layout and 1 uses the
        // download layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_track_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_playlist_track_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Track track = mPlaylist.getTracks().get(position);
        holder.mSongName.setText(track.getTitle());
        holder.mArtistName.setText(track.getArtistName());
        // Concatenating with "" makes the counts Strings, so setText does not treat them as
        // resource ids.
        holder.mTotalLikes.setText("" + track.getTotalLikes());
        holder.mTotalPlayed.setText("" + track.getTotalPlayed());
        holder.mTotalDownloads.setText(track.getTotalDownloads() + "");
        if (track.getIsLiked().equalsIgnoreCase("1")) {
            holder.mLike.setImageResource(R.drawable.playlist_like_icon_on);
        } else {
            holder.mLike.setImageResource(R.drawable.playlist_like_icon_off);
        }

        // The cover loads with no placeholder or transform.
        Glide.with(mContext).load(track.getImageUrl()).into(holder.mCoverImage);


        if (holder.mGif != null) {
            // The animation appears only when PlaylistManager holds this very Playlist object, its
            // track position equals this row and the id is not "0". For example, with the manager
            // at position 2 of this playlist, row 2 shows the gif and every other row is set to
            // GONE. Setting GONE explicitly matters because recycled holders may still show the
            // gif.
            if (PlaylistManager.getInstance().getPlaylist() == mPlaylist && PlaylistManager.getInstance().getTrackPosition() == position && !mPlaylist.getId().equalsIgnoreCase("0")) {
                holder.mGif.setVisibility(View.VISIBLE);
                Glide.with(mContext).asGif().load(R.drawable.playing).into(holder.mGif);
            } else {
                holder.mGif.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public int getItemViewType(int position) {
        // The type is the same for every row of a list: all rows of the downloads playlist use
        // type 1.
        if (mPlaylist.getId().equalsIgnoreCase(Playlist.DOWNLOAD_ID)) {
            return 1;
        }
        return 0;
    }

    /**
     * For example, 10 tracks collapsed give 3 rows, 2 tracks collapsed give 2, and 10 tracks
     * expanded give 10. When collapsed, only the first three tracks can be tapped.
     */
    @Override
    public int getItemCount() {
        // A collapsed list shows at most three tracks
        if (mIsExpanded || mPlaylist.getTracks().size() <= 3)
            return mPlaylist.getTracks().size();
        return 3;
    }
}
