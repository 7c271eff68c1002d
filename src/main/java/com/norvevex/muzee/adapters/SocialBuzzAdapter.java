/*
 * Shows the Social Buzz posts as rows. onCreateViewHolder inflates one row layout per holder,
 * onBindViewHolder fills it from the post at that position, and the holder's click handler opens
 * that post's page in whatever app handles the link. Every holder reads the adapter's context and
 * post list, so the list must still hold the same post at a position when its row is tapped.
 */
package com.norvevex.muzee.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvevex.muzee.R;
import com.norvevex.muzee.socialbuzz.CustomFields;
import com.norvevex.muzee.socialbuzz.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * The Social Buzz feed: a row per post with its image, title, date and likes; a tap opens the
 * post on the site.
 */
public class SocialBuzzAdapter extends RecyclerView.Adapter<SocialBuzzAdapter.ViewHolder> {

    Context context;
    /**
     * Kept by reference, not copied, so additions or removals made by the caller appear only after
     * the caller notifies the adapter.
     */
    ArrayList<Post> mPosts;

    public SocialBuzzAdapter(Context context, ArrayList<Post> posts) {
        this.context = context;
        mPosts = posts;
    }

    @Override
    public SocialBuzzAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_buzz_item, parent, false);
        return new SocialBuzzAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SocialBuzzAdapter.ViewHolder holder, int position) {
        Post post = mPosts.get(position);

        // fromHtml turns entities in the title into plain characters before display.
        holder.txtTitle.setText(Html.fromHtml(post.getTitle()));
        holder.txtDate.setText(post.getDate());
        int likes = getLikes(post);
        // likes is passed twice: first to pick the plural form, then as the format argument that
        // fills in the number.
        holder.txtLikes.setText(context.getResources().getQuantityString(R.plurals.social_likes, likes, likes));

        // The medium size is preferred; the plain thumbnail URL is used only when thumbnail_images
        // or its medium entry is missing.
        String image = post.getThumbnail();
        if (post.getThumbnailImages() != null && post.getThumbnailImages().getMedium() != null) {
            image = post.getThumbnailImages().getMedium().getUrl();
        }
        // On a failed load or a null URL the playlist placeholder is shown; centre-crop fills the
        // view and cuts off what overflows.
        Glide.with(context)
                .load(image)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.errorOf(R.drawable.playlist_placeholder))
                .into(holder.mImageView);
    }

    /**
     * cd_likes holds the count as text in its first entry; a missing or unreadable one counts as 0.
     */
    private static int getLikes(Post post) {
        CustomFields fields = post.getCustomFields();
        List<String> likes = fields == null ? null : fields.getCdLikes();
        if (likes == null || likes.isEmpty() || likes.get(0) == null) {
            return 0;
        }
        try {
            // For example " 12 " gives 12 after trimming, while "12k" or "" throw and count as 0.
            return Integer.parseInt(likes.get(0).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mImageView;
        TextView txtTitle;
        TextView txtDate;
        TextView txtLikes;

        public ViewHolder(View v) {
            super(v);
            mImageView = v.findViewById(R.id.image_view_post);
            txtTitle = v.findViewById(R.id.txtPostTitle);
            txtDate = v.findViewById(R.id.txtPostDate);
            txtLikes = v.findViewById(R.id.txtPostLikes);
            // itemView is the row view passed to super, so a tap anywhere on the row opens the
            // post.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place in the list, which can differ from
            // the position it was bound at if items have moved since.
            Post post = mPosts.get(getAdapterPosition());
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getUrl())));
        }
    }
}
