/*
 * Shows video search results as rows of title and body, and a tap on a row opens that video's link
 * through a view intent. The row count follows the expanded flag: collapsed, getItemCount caps it
 * at three, so five videos show rows 0 to 2; expanded shows all five. setExpanded only stores the
 * flag, so the caller must notify the adapter afterwards for the list on screen to change.
 */
package com.norvevex.muzee.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevex.muzee.R;
import com.norvevex.muzee.model.VideoTrack;

import java.util.ArrayList;

/**
 * Video search results: title and body per row; a tap opens the video's link. Collapsed, it shows
 * at most three rows.
 */
public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.ViewHolder> {

    Context context;
    ArrayList<VideoTrack> mVideos;

    private boolean isExpanded;

    /**
     * The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public SearchVideoAdapter(Context context, ArrayList<VideoTrack> videos, Boolean isExpanded) {
        this.context = context;
        // The list is kept as passed in, so the caller's later changes to it show in the rows.
        mVideos = videos;
        this.isExpanded = isExpanded;
    }

    @Override
    public SearchVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_video_item, parent, false);
        return new SearchVideoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchVideoAdapter.ViewHolder holder, int position) {
        VideoTrack video = mVideos.get(position);
        holder.txtTitle.setText(video.getTitle());
        holder.txtBody.setText(video.getBody());
    }

    @Override
    public int getItemCount() {
        if (isExpanded)
            return mVideos.size();

        return Math.min(mVideos.size(), 3);
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtTitle;
        TextView txtBody;

        public ViewHolder(View v) {
            super(v);
            txtTitle = v.findViewById(R.id.txtVideoTitle);
            txtBody = v.findViewById(R.id.txtVideoBody);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The holder's adapter position indexes mVideos directly, since rows map one to one
            // onto videos.
            VideoTrack video = mVideos.get(getAdapterPosition());
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getLink())));
        }
    }
}
