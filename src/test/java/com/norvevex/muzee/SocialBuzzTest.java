/*
 * Checks the Social Buzz feed: each test logs in, taps the tab and waits for a page to load. It
 * then scrolls or pulls to refresh, and counts or reads the rows. Posts come 10 per page, and 25
 * in all, so counts go 10, 20, 25. A load is done once the SwipeRefreshLayout around the feed
 * stops refreshing. The main field is set by openFeed and read by showTab and the tests.
 */
package com.norvevex.muzee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.fragments.MainFragment;
import com.norvevex.muzee.fragments.SocialBuzzFragment;

import org.junit.Test;

/** The Social Buzz feed, page by page. */
public class SocialBuzzTest extends AppHost {

    private MainActivity main;

    /** Opens the Social Buzz tab from the app's start and waits for the first page. */
    private RecyclerView openFeed() throws Exception {
        main = (MainActivity) logIn("ada@muzee.example", "ada123");
        return showTab();
    }

    private RecyclerView showTab() throws Exception {
        main.findViewById(R.id.tab_social_buzz).performClick();
        idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        // A one-element array lets the idleUntil lambda read the feed found in the loop.
        RecyclerView[] feed = new RecyclerView[1];
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof SocialBuzzFragment) {
                feed[0] = page.getView().findViewById(R.id.recycler_view_playlist);
            }
        }
        // The feed's parent is the SwipeRefreshLayout. notNull fails when no SocialBuzzFragment
        // was found.
        idleUntil(() -> !((SwipeRefreshLayout) notNull(feed[0]).getParent()).isRefreshing());
        return feed[0];
    }

    private static void scrollToEnd(RecyclerView feed) {
        // Scrolling far past the end reaches the bottom, which is where the next page is asked
        // for.
        feed.scrollBy(0, 100000);
    }

    private static String title(RecyclerView feed, int position) {
        feed.scrollToPosition(position);
        // The row is bound only after idle has run the scroll; before that,
        // findViewHolderForAdapterPosition gives null.
        idle();
        return text(feed.findViewHolderForAdapterPosition(position).itemView, R.id.txtPostTitle);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheFirstPageOfPosts() throws Exception {
        RecyclerView feed = openFeed();
        idle();

        View first = feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Studio diary #1", text(first, R.id.txtPostTitle));
        assertEquals("2026-01-25 10:00:00", text(first, R.id.txtPostDate));
        assertEquals("7 likes", text(first, R.id.txtPostLikes));
        assertEquals(10, feed.getAdapter().getItemCount());

        main.findViewById(R.id.tab_home).performClick();
        idle();
        // Coming back to the tab keeps the 10 posts; it neither reloads them nor adds them twice.
        assertEquals(10, showTab().getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndAppendsEachNextPageOnce() throws Exception {
        RecyclerView feed = openFeed();
        idle();

        scrollToEnd(feed);
        // A second scroll before the page arrives must not ask for it again; a repeated request
        // would give 30.
        scrollToEnd(feed);
        idleUntil(() -> feed.getAdapter().getItemCount() == 20);
        assertEquals("Studio diary #3", title(feed, 10));
        scrollToEnd(feed);
        idleUntil(() -> feed.getAdapter().getItemCount() == 25);
        scrollToEnd(feed);
        // A scroll after the last page must add nothing, so the count stays at 25.
        idleUntil(() -> !((SwipeRefreshLayout) feed.getParent()).isRefreshing());

        assertEquals(25, feed.getAdapter().getItemCount());
        assertEquals("Studio diary #5", title(feed, 20));
    }

    @Test
    public void pullToRefreshReloadsThePageOneAloneAndScrollingGoesOnFromThere() throws Exception {
        RecyclerView feed = openFeed();
        idle();
        scrollToEnd(feed);
        idleUntil(() -> feed.getAdapter().getItemCount() == 20);

        feed.scrollBy(0, -100000); // a pull works from the top of the list
        NotificationsTest.pullToRefresh((SwipeRefreshLayout) feed.getParent());
        // A refresh replaces the list with page one only, so 20 rows become 10.
        idleUntil(() -> feed.getAdapter().getItemCount() == 10);
        assertEquals("Studio diary #1", title(feed, 0));

        scrollToEnd(feed);
        // After a refresh, paging starts again from page two.
        idleUntil(() -> feed.getAdapter().getItemCount() == 20);
        assertEquals("Studio diary #3", title(feed, 10));
    }

    @Test
    public void tappingAPostOpensItsLink() throws Exception {
        RecyclerView feed = openFeed();
        idle();

        feed.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The post at position 1 links to server.url() + "/post-2".
        assertEquals(server.url() + "/post-2", view.getDataString());
    }
}
