/*
 * Lists downloaded tracks with their metadata, download progress and a playing indicator, and
 * handles taps on each row. Tapping the track info or cover plays the file through MainActivity if
 * it exists and has status "903"; the menu icon opens a dialog to play, toggle favorite, add to a
 * playlist, share or delete. The list passed to the constructor is kept by reference, so the
 * delete action shrinks the caller's list too. Every action casts mContext to MainActivity, so the
 * adapter must be built with that activity. Playing state is read from the PlaylistManager
 * singleton, and the playlist to play comes from the Downloader singleton.
 */
package com.norvevex.muzee.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.norvevex.muzee.model.Download;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.singletons.PlaylistManager;
import com.norvevex.muzee.sqlite.DbHelper;
import com.norvevex.muzee.util.Downloader;

import java.io.File;
import java.util.ArrayList;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Positions from the RecyclerView index straight into this list, so it must stay in step with
     * what the adapter last reported through notify calls.
     */
    public ArrayList<Download> mList;

    public DownloadsAdapter(Context context, ArrayList<Download> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public DownloadsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Track track = mList.get(position).getTrack();

        holder.mSongName.setText(track.getTitle());
        holder.mArtistName.setText(track.getArtistName());
        // The status is compared case-insensitively with "903", and only that value shows the done
        // label. Any other status shows the stored progress with a percent sign, so a progress of
        // 42 renders as "42%".
        if (mList.get(position).getStatus().equalsIgnoreCase("903")) {
            holder.mProgress.setText(mContext.getString(R.string.done));
        } else {
            holder.mProgress.setText(mList.get(position).getProgress() + "%");
        }

        // The counts are numeric (the like count is changed by plus or minus one below). Prefixing
        // "" sends a string to setText instead of the overload that treats an int as a resource
        // id.
        holder.mTotalLikes.setText("" + track.getTotalLikes());
        holder.mTotalPlayed.setText("" + track.getTotalPlayed());
        holder.mTotalDownloads.setText("" + track.getTotalDownloads());
        Glide.with(mContext).load(track.getImageUrl()).into(holder.mCoverImage);
        // The gif view may be missing from the layout, hence the null check. The indicator shows
        // only when the manager's playlist is the downloads playlist and the track at its current
        // position has this row's track id; otherwise it is GONE.
        if (holder.mGif != null && PlaylistManager.getInstance().getPlaylist() != null) {
            if (PlaylistManager.getInstance().getPlaylist().getId().equalsIgnoreCase(Playlist.DOWNLOAD_ID) &&
                    PlaylistManager.getInstance().getPlaylist().getTracks().get(PlaylistManager.getInstance().getTrackPosition()).getId().equalsIgnoreCase(mList.get(position).getTrack().getId())) {
                holder.mGif.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .asGif()
                        .load(R.drawable.playing)
                        .into(holder.mGif);
            } else {
                holder.mGif.setVisibility(View.GONE);
            }
        } else if (holder.mGif != null) {
            // With no current playlist the indicator is INVISIBLE, so it still takes up its space
            // in the row.
            holder.mGif.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mSongName;
        TextView mArtistName;
        TextView mProgress;
        TextView mTotalLikes;
        TextView mTotalPlayed;
        TextView mTotalDownloads;
        ImageView mCoverImage;
        ImageView mGif;
        ImageView mMenu;
        View mTrackNameLayout;

        public ViewHolder(View v) {
            super(v);
            mCoverImage = v.findViewById(R.id.image_view_cover);
            mSongName = v.findViewById(R.id.text_view_title);
            mArtistName = v.findViewById(R.id.text_view_artist);
            mProgress = v.findViewById(R.id.text_view_progress);
            mTotalLikes = v.findViewById(R.id.text_view_total_likes);
            mTotalPlayed = v.findViewById(R.id.text_view_total_played);
            mTotalDownloads = v.findViewById(R.id.text_view_total_downloads);
            mTrackNameLayout = v.findViewById(R.id.layout_track_info);
            mGif = v.findViewById(R.id.gif);
            mMenu = v.findViewById(R.id.image_view_menu);

            mTrackNameLayout.setOnClickListener(this);
            mCoverImage.setOnClickListener(this);
            mMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    final Track track = mList.get(pos).getTrack();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // The order of the labels here must match switch cases 0 to 4. The second
                    // label depends on whether the track's liked flag is "1".
                    builder.setItems(new String[]{mContext.getString(R.string.play_now), track.getIsLiked().equalsIgnoreCase("1") ?
                            mContext.getString(R.string.remove_from_favorite) : mContext.getString(R.string.add_to_favorite), mContext.getString(R.string.add_to_playlist), mContext.getString(R.string.share), mContext.getString(R.string.delete)}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {
                                    // Play now triggers the row's own click handler, so the same
                                    // existence and status checks apply.
                                    mTrackNameLayout.callOnClick();
                                    break;
                                }
                                case 1: {
                                    // The liked flag and the local like count are toggled together
                                    // by one, and MainActivity is then told the new value, "0" or
                                    // "1".
                                    if (track.getIsLiked().equalsIgnoreCase("1")) {
                                        track.setIsLiked("0");
                                        track.setTotalLikes(track.getTotalLikes() - 1);
                                        ((MainActivity) mContext).addToFavorite(track, "0");
                                    } else {
                                        track.setIsLiked("1");
                                        track.setTotalLikes(track.getTotalLikes() + 1);
                                        ((MainActivity) mContext).addToFavorite(track, "1");
                                    }
                                    break;
                                }
                                case 2: {
                                    AddToPlaylistDialog.newInstance(track).show(((MainActivity) mContext).getSupportFragmentManager(), "");
                                    break;
                                }
                                case 3: {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    // Builds a plain-text message with title, artist and source
                                    // URL, and starts ACTION_SEND so any app that handles
                                    // text/plain can receive it.
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download 'Muzee' App from Playstore\nSong: " + track.getTitle() + "\nArtist: " + track.getArtistName() + "\nUrl: " + track.getSourceUrl());
                                    sendIntent.setType("text/plain");
                                    mContext.startActivity(sendIntent);
                                    break;
                                }
                                case 4: {
                                    // Delete removes the file if present, then the database row by
                                    // id, then the track from MainActivity's queue if the
                                    // downloads playlist is loaded, then Downloader's records.
                                    // Removing from mList comes last because every earlier step
                                    // reads the entry at getAdapterPosition().
                                    File file = new File(mList.get(getAdapterPosition()).getLocalUrl());
                                    if (file.exists())
                                        file.delete();
                                    DbHelper dbHelper = new DbHelper(mContext);
                                    dbHelper.deleteDownload("" + mList.get(getAdapterPosition()).getId());
                                    if (PlaylistManager.getInstance().getPlaylist() != null &&
                                            PlaylistManager.getInstance().getPlaylist().getId().equalsIgnoreCase(Playlist.DOWNLOAD_ID)) {
                                        ((MainActivity) mContext).removeTrack(mList.get(getAdapterPosition()).getTrack());
                                    }
                                    Downloader.getInstance(mContext).delete(mList.get(getAdapterPosition()));
                                    Downloader.getInstance(mContext).removeDownload(mList.get(getAdapterPosition()).getId());
                                    mList.remove(getAdapterPosition());
                                    // Rebinds all rows, because every row after the removed one
                                    // has shifted position.
                                    notifyDataSetChanged();

                                    break;
                                }
                            }

                            // The dialog is dismissed after every choice.
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }

        @Override
        public void onClick(View view) {
            File file = new File(mList.get(getAdapterPosition()).getLocalUrl());
            Log.e("Abs Path", file.getAbsolutePath());
            Log.e("Path", file.getPath());
            // Playback needs both an existing file and status "903". The track's index in
            // Downloader's playlist is found with indexOf, which relies on Track equality, and the
            // playlist and index are passed to onTrackSelected.
            if (file.exists() && mList.get(getAdapterPosition()).getStatus().equalsIgnoreCase("903")) {
                Playlist playlist = Downloader.getInstance(mContext).getPlaylist();
                int pos = playlist.getTracks().indexOf(mList.get(getAdapterPosition()).getTrack());
                ((MainActivity) mContext).onTrackSelected(playlist, pos);
            } else {
                Toast.makeText(mContext, "File not exist or Download Incomplete", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
