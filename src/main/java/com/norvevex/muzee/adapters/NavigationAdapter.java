/*
 * Shows the navigation drawer entries, each with an icon, a title string resource and, for the
 * entry with id 1 only, an unread counter taken from SessionManager. A tap is dispatched on the
 * item id: it opens the notification or settings fragment in MainActivity unless one is already
 * showing, shows a toast, or calls SettingFragment's share or rate helpers. Every tap then closes
 * the drawer. The context is cast to MainActivity, so the adapter must be created with that
 * activity.
 */
package com.norvevex.muzee.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevex.muzee.R;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.fragments.NotificationFragment;
import com.norvevex.muzee.fragments.SettingFragment;
import com.norvevex.muzee.model.NavigationItem;
import com.norvevex.muzee.util.SessionManager;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    Context context;
    List<NavigationItem> mItems;

    public NavigationAdapter(Context context, List<NavigationItem> items) {
        this.context = context;
        mItems = items;
    }

    @Override
    public NavigationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.navigation_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NavigationItem navigationItem = mItems.get(position);
        holder.mIcon.setImageResource(navigationItem.getIcon());
        // getName holds a string resource id, which is resolved through the context.
        holder.mTitle.setText(context.getString(navigationItem.getName()));

        // The counter is read from a new SessionManager on every bind, so rebinding shows the
        // latest value. A counter of 3 shows "3", and zero or less hides the badge.
        if (navigationItem.getId() == 1) {
            SessionManager sessionManager = new SessionManager(context);
            int counter = sessionManager.getNotificationCounter();
            if (counter > 0) {
                holder.mCounter.setVisibility(View.VISIBLE);
                holder.mCounter.setText(counter + "");
            } else {
                holder.mCounter.setVisibility(View.GONE);
            }

        } else {
            // Other entries hide the badge explicitly, because a recycled holder may still show it
            // from an id 1 row.
            holder.mCounter.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mIcon;
        TextView mTitle;
        TextView mCounter;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.icon);
            mTitle = itemView.findViewById(R.id.title);
            mCounter = itemView.findViewById(R.id.counter);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            if (mItems.get(pos).getId() == 1) {
                // A fragment is added only when the container is empty or holds a different type,
                // so repeated taps don't stack copies of the same screen.
                Fragment fragment = ((MainActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (fragment == null || !(fragment instanceof NotificationFragment)) {
                    ((MainActivity) context).addFragment(new NotificationFragment(), NotificationFragment.TAG, true, true);
                }
            } else if (mItems.get(pos).getId() == 2) {
                // Ids 2 and 3 only show a toast.
                Toast.makeText(context, "Coming Soon!", Toast.LENGTH_SHORT).show();
            } else if (mItems.get(pos).getId() == 3) {
                Toast.makeText(context, "Coming Soon!", Toast.LENGTH_SHORT).show();
            } else if (mItems.get(pos).getId() == 4) {
                Fragment fragment = ((MainActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (fragment == null || !(fragment instanceof SettingFragment)) {
                    ((MainActivity) context).addFragment(new SettingFragment(), SettingFragment.TAG, true, true);
                }
            } else if (mItems.get(pos).getId() == 6) {
                // Ids 6 and 7 call static helpers on SettingFragment. An id with no branch, such
                // as 5, only closes the drawer.
                SettingFragment.share(context);
            } else if (mItems.get(pos).getId() == 7) {
                SettingFragment.rate(context);
            }
            ((MainActivity) context).closeDrawer();
        }
    }
}
