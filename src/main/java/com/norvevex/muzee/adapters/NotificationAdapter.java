/*
 * Lists notifications with title, body, date and the cover of the attached playlist. On tap, it
 * starts that playlist in MainActivity's player and shows it in a PlaylistTrackFragment. The start
 * position comes from the notification's track id when one is set, and an existing fragment is
 * reused by tag. Tapping a notification without a playlist does nothing. The context is cast to
 * MainActivity, so the adapter must be created with that activity.
 */
package com.norvevex.muzee.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.fragments.PlaylistTrackFragment;
import com.norvevex.muzee.model.Notification;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.util.PreferenceUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    Context context;
    List<Notification> mNotifications;
    PreferenceUtil mPreferenceUtil;

    public NotificationAdapter(Context context, List<Notification> notifications) {
        this.context = context;
        mNotifications = notifications;
        // The preference helper is built from the same context when the adapter is constructed.
        mPreferenceUtil = new PreferenceUtil(context);
    }

    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notification notification = mNotifications.get(position);

        // The placeholder is set explicitly when there is no playlist, after clearing any load still
        // running, so a recycled holder doesn't keep or later get an earlier cover.
        if (notification.getPlaylist() != null)
            Glide.with(context).load(notification.getPlaylist().getImageUrl()).into(holder.mCover);
        else {
            Glide.with(context).clear(holder.mCover);
            holder.mCover.setImageResource(R.drawable.playlist_placeholder);
        }
        holder.mTitle.setText(notification.getTitle());
        holder.mBody.setText(notification.getBody());
        holder.mDate.setText(notification.getDate());

    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTitle, mBody, mDate;
        ImageView mCover;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mBody = itemView.findViewById(R.id.body);
            mDate = itemView.findViewById(R.id.date);
            mCover = itemView.findViewById(R.id.cover);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            Playlist playlist = mNotifications.get(pos).getPlaylist();
            if (playlist != null) {
                String trackid = mNotifications.get(pos).getTrackId();
                int posistion = 0;
                // A track id that is null, empty or "0" starts playback at 0. Otherwise the tracks
                // are scanned for a case-insensitive id match and its index is used, so "17" on
                // the third track gives 2, and no match leaves 0.
                if (trackid != null && !trackid.isEmpty() && !trackid.equalsIgnoreCase("0")) {
                    for (Track track : playlist.getTracks()) {
                        if (track.getId().equalsIgnoreCase(trackid)) {
                            posistion = playlist.getTracks().indexOf(track);
                            break;
                        }
                    }
                    ((MainActivity) context).onTrackSelected(playlist, posistion);
                } else {
                    ((MainActivity) context).onTrackSelected(playlist, 0);
                }
                PlaylistTrackFragment playlistTrackFragment;
                // An existing fragment found by tag is reused with its playlist replaced.
                // Otherwise a new one is created with empty arguments, and either one is passed to
                // addFragment under the same tag.
                if (((MainActivity) context).getSupportFragmentManager()
                        .findFragmentByTag(PlaylistTrackFragment.TAG) != null) {
                    playlistTrackFragment = (PlaylistTrackFragment) (((MainActivity) context).getSupportFragmentManager().findFragmentByTag(PlaylistTrackFragment.TAG));
                    playlistTrackFragment.setPlaylist(playlist);
                } else {
                    playlistTrackFragment = PlaylistTrackFragment.newInstance("", "");
                    playlistTrackFragment.setPlaylist(playlist);
                }
                ((MainActivity) context).addFragment(playlistTrackFragment, PlaylistTrackFragment.TAG, true, true);

                // Only an expanded player panel is collapsed after the fragment is added; other
                // panel states are left as they are.
                if (((MainActivity) context).mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                    ((MainActivity) context).mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

        }
    }
}
