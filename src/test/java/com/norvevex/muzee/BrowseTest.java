/*
 * Exercises the main screen after a real e-mail login: tabs and drawer, the settings, about and
 * submit-song screens, home rows, show-all lists, the recently played order, pull to refresh,
 * search and the update dialog. Screens replace each other in R.id.fragment_container, so helpers
 * read the top fragment from there and the pager's pages from MainFragment's child manager. Lists
 * are measured and laid out at a fixed tall size so the rows' view holders exist before their
 * texts are read or clicked. The window is drawn frame by frame so that transactions and
 * animations such as the drawer finish. Outgoing intents are checked in the activity's shadow
 * queue of started activities and are never launched.
 */
package com.norvevex.muzee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.fragments.HomeFragment;
import com.norvevex.muzee.fragments.MainFragment;
import com.norvevex.muzee.fragments.MyAccountFragment;
import com.norvevex.muzee.fragments.MyMusicFragment;
import com.norvevex.muzee.fragments.PageFragment;
import com.norvevex.muzee.fragments.PlaylistTrackFragment;
import com.norvevex.muzee.fragments.SearchFragment;
import com.norvevex.muzee.fragments.SettingFragment;
import com.norvevex.muzee.fragments.SubmitSongFragment;
import com.norvevex.muzee.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** The main screen and browsing from it, logged in as Ada. */
public class BrowseTest extends AppHost {

    /** Starts the app and logs in, as a new user does. */
    private MainActivity main() throws Exception {
        // Draws once after login so the first frames have run before a test reads the screen.
        MainActivity main = (MainActivity) logIn("ada@muzee.example", "ada123");
        draw(main);
        return main;
    }

    /** Lets frames pass, drawing the screen (the drawer only slides while drawn). */
    private static void draw(Activity activity) {
        // The 400 by 600 bitmap only serves as a drawing target, so each pass runs the decor
        // view's draw path.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        // Forty steps of 20 ms move the paused main looper's clock 800 ms forward and run whatever
        // is posted meanwhile; in these tests that is long enough for the drawer to finish
        // sliding.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static Fragment top(MainActivity main) {
        // Draws first, because a click that replaces a fragment only shows in the container once
        // the looper has run the transaction.
        draw(main);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static View topView(MainActivity main) {
        return top(main).getView();
    }

    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Pages live in the child manager of the MainFragment found by its tag, not in the
        // activity's manager. The first instance of the type wins, and an AssertionError names a
        // page that is not attached.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG)
                .getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " not shown");
    }

    /** The list with that id in the view, laid out so that its rows exist. */
    private static RecyclerView list(View in, int id) {
        RecyclerView recycler = in.findViewById(id);
        // An exact 1080 by 4000 box is tall enough for the RecyclerView to bind holders for the
        // rows these tests read, so findViewHolderForAdapterPosition returns them instead of null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler;
    }

    private static void click(View in, int list, int row) {
        // Relies on list() having bound the row, then taps its item view.
        list(in, list).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static String texts(View in, int list, int id) {
        RecyclerView recycler = list(in, list);
        StringBuilder texts = new StringBuilder();
        // Joins the chosen text view of each adapter row with commas and no spaces. For example,
        // rows "Top Hits" and "Chill Moods" give "Top Hits,Chill Moods", and an empty list gives
        // "".
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            texts.append(i == 0 ? "" : ",").append(text(recycler.findViewHolderForAdapterPosition(i).itemView, id));
        }
        return texts.toString();
    }

    private static String names(View in, int list) {
        return texts(in, list, R.id.txtPlayListName);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Installs an app that handles the action for the scheme (a browser, a mail app). */
    private void install(String action, String scheme) {
        // Registers an activity with a DEFAULT-category filter for the action and scheme, so
        // intent resolution finds a handler and the screen starts the intent instead of reporting
        // that no app was found.
        ComponentName app = new ComponentName("other.app", "other.app.Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private static Intent started(Activity activity) {
        // Pops from the shadow's queue, so each call returns the next started intent, or null when
        // none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenTabsSwitchPagesAndDrawerRowsOpenTheirScreens() throws Exception {
        MainActivity main = main();

        assertTrue(top(main) instanceof MainFragment);
        // With the server's default settings, no update dialog may appear after login.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The radio tab moves the pager to index 2, whose page shows only a text.
        main.findViewById(R.id.tab_radio).performClick();
        draw(main);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Radio stations are coming soon.", ((TextView) page(main, PageFragment.class).getView()).getText());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.button_menu).performClick();
        draw(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        RecyclerView menu = main.findViewById(R.id.navigation_list);
        // Drawer rows by position: 0 is notifications, 1 only toasts, 3 opens settings and closes
        // the drawer, 4 starts an ACTION_SEND share and 5 views the store page.
        assertEquals("Notifications", text(menu.getChildAt(0), R.id.title));

        menu.getChildAt(3).performClick();
        assertTrue(top(main) instanceof SettingFragment);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        menu.getChildAt(1).performClick();
        assertEquals("Coming Soon!", ShadowToast.getTextOfLatestToast());
        menu.getChildAt(4).performClick();
        assertEquals(Intent.ACTION_SEND, started(main).getAction());
        menu.getChildAt(5).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.norvevex.muzee", started(main).getDataString());
    }

    @Test
    public void settingsAboutUsAndSubmitSongOpenFromMyMusicWithTheirLinks() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.tab_my_music).performClick();
        draw(main);
        View myMusic = page(main, MyMusicFragment.class).getView();
        myMusic.findViewById(R.id.btn_setting).performClick();
        View settings = topView(main);
        settings.findViewById(R.id.setting_my_account).performClick();
        assertTrue(top(main) instanceof MyAccountFragment);
        // Back pops the account screen; the settings view held in the variable is still the one on
        // screen, so its next row can be clicked.
        main.onBackPressed();
        settings.findViewById(R.id.setting_about_us).performClick();
        View about = topView(main);
        assertEquals("About Us", text(about, R.id.toolbar_title));
        about.findViewById(R.id.image_view_email).performClick();
        // With no e-mail app installed the click ends in this toast; installing an https handler
        // then lets the Facebook link be started.
        assertEquals("No e-mail app found", ShadowToast.getTextOfLatestToast());
        install(Intent.ACTION_VIEW, "https");
        about.findViewById(R.id.image_view_facebook).performClick();
        assertEquals("https://www.facebook.com/songbox/", started(main).getDataString());

        // Two backs pop the about and settings screens; the My Music view held earlier is clicked
        // again.
        main.onBackPressed();
        main.onBackPressed();
        myMusic.findViewById(R.id.btn_submit_song).performClick();
        assertTrue(top(main) instanceof SubmitSongFragment);
        // The submit-song button sends an ACTION_SENDTO mailto intent, so a handler for that pair
        // has to exist first.
        install(Intent.ACTION_SENDTO, "mailto");
        topView(main).findViewById(R.id.btn_send_email).performClick();
        Intent mail = started(main);
        assertEquals("mailto:admin@songbox.example", mail.getDataString());
        assertEquals("Song submission", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void homeRowsShowTheServersPlaylistsAndOpenThem() throws Exception {
        MainActivity main = main();
        View home = page(main, HomeFragment.class).getView();

        // Each home row lists the server's playlists in its own order, so one playlist can show up
        // in several rows.
        assertEquals("Top Hits,Fresh Releases,Chill Moods", names(home, R.id.top_playlists_recycler));
        assertEquals("Fresh Releases,Hot Grooves,Road Trip", names(home, R.id.new_playlists_recycler));
        assertEquals("Hot Grooves,Top Hits,Chill Moods", names(home, R.id.hot_albums_recycler));
        assertEquals("Ada's Favourites", names(home, R.id.user_albums_recycler));

        // Row 1 of the new releases is "Hot Grooves"; tapping it puts its track screen on top.
        click(home, R.id.new_playlists_recycler, 1);
        View playlist = topView(main);
        assertEquals("Hot Grooves", text(playlist, R.id.text_view_playlist_name));
        assertEquals("3 Tracks", text(playlist, R.id.text_view_playlist_total_tracks));
        assertEquals("Night Drive,Last Ferry,Red Kite", texts(playlist, R.id.recycler_view_playlist, R.id.text_view_title));

        playlist.findViewById(R.id.image_view_playlist_info).performClick();
        draw(main);
        // The info dialog is a DialogFragment in the activity's manager under
        // PlaylistTrackFragment.TAG; the draw above lets its transaction run before the lookup.
        DialogFragment info = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(PlaylistTrackFragment.TAG);
        assertEquals("Hot Grooves", text(info.getView(), R.id.txtInfoTrack));
        info.dismiss();

        // The playlist screen also lists other playlists. Its show-all screen must list the same
        // names in the same order, and index 3 there opens "Road Trip".
        assertEquals("Top Hits,Fresh Releases,Chill Moods,Road Trip", names(playlist, R.id.playlists_recycler));
        playlist.findViewById(R.id.show_all_playlist).performClick();
        View all = topView(main);
        assertEquals(names(playlist, R.id.playlists_recycler), names(all, R.id.recycler_view_playlist));
        click(all, R.id.recycler_view_playlist, 3);
        assertEquals("Road Trip", text(topView(main), R.id.text_view_playlist_name));

        // Whichever slide is current when read, tapping it must open the playlist named by its
        // description.
        BaseSliderView slide = ((SliderLayout) home.findViewById(R.id.slider)).getCurrentSlider();
        slide.getView().performClick();
        assertEquals(slide.getDescription(), text(topView(main), R.id.text_view_playlist_name));
    }

    @Test
    public void showAllOpensEveryPlaylistOfItsRowAndRecentOrderSurvivesARestart() throws Exception {
        MainActivity main = main();
        View home = page(main, HomeFragment.class).getView();
        // Each pair is a show-all button and the row list it expands.
        int[][] rows = {{R.id.show_all_top_playlist, R.id.top_playlists_recycler},
                {R.id.show_all_new_release, R.id.new_playlists_recycler},
                {R.id.show_all_hot_albums, R.id.hot_albums_recycler},
                {R.id.show_all_user_albums, R.id.user_albums_recycler}};
        for (int[] row : rows) {
            home.findViewById(row[0]).performClick();
            View all = topView(main);
            assertEquals(names(home, row[1]), names(all, R.id.recycler_view_playlist));
            click(all, R.id.recycler_view_playlist, 0);
            assertTrue(top(main) instanceof PlaylistTrackFragment);
            // Two backs pop the opened playlist and the show-all list, returning to home for the
            // next pair.
            main.onBackPressed();
            main.onBackPressed();
        }
        // The loop opened the first playlist of each row in turn; recently played shows the newest
        // first, so the order is the reverse of the loop's.
        String recent = "Ada's Favourites,Hot Grooves,Fresh Releases,Top Hits";
        assertEquals(recent, names(page(main, MyMusicFragment.class).getView(), R.id.my_music_recycler));

        // A second launch with the session still stored goes straight to MainActivity, whose list
        // must keep the same order.
        MainActivity again = (MainActivity) startApp();
        draw(again);
        assertEquals(recent, names(page(again, MyMusicFragment.class).getView(), R.id.my_music_recycler));
    }

    @Test
    public void recentlyPlayedShowAllOpensTheTappedPlaylistAndMovesItToTheFront() throws Exception {
        MainActivity main = main();
        View home = page(main, HomeFragment.class).getView();
        // Opens rows 0 and then 1, so row 1 is the newest entry.
        for (int row = 0; row < 2; row++) {
            click(home, R.id.top_playlists_recycler, row);
            main.onBackPressed();
        }
        String[] top = names(home, R.id.top_playlists_recycler).split(",");
        page(main, MyMusicFragment.class).getView().findViewById(R.id.show_all_recent).performClick();
        View all = topView(main);
        // Show-all lists the recent playlists newest first; tapping index 1 opens top[0], which
        // then moves to the front of the My Music list.
        assertEquals(top[1] + "," + top[0], names(all, R.id.recycler_view_playlist));
        click(all, R.id.recycler_view_playlist, 1);
        assertEquals(top[0], text(topView(main), R.id.text_view_playlist_name));
        main.onBackPressed();
        main.onBackPressed();
        assertEquals(top[0] + "," + top[1], names(page(main, MyMusicFragment.class).getView(), R.id.my_music_recycler));
    }

    @Test
    public void pullToRefreshReloadsTheRowsAndAPlaylistWithoutCoverOpens() throws Exception {
        MainActivity main = main();
        HomeFragment home = page(main, HomeFragment.class);
        // Ben makes a playlist (without cover) on his phone.
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/api/adduseralbum").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("user_album_name=Ben+Mix&added_by=2".getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());

        SwipeRefreshLayout swipe = home.getView().findViewById(R.id.swipe_refresh);
        // setRefreshing plus onRefresh imitate a pull; the wait ends when the fragment turns the
        // spinner off after reloading.
        swipe.setRefreshing(true);
        home.onRefresh();
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals("Ada's Favourites,Ben Mix", names(home.getView(), R.id.user_albums_recycler));

        click(home.getView(), R.id.user_albums_recycler, 1);
        View playlist = topView(main);
        // The new album has no cover, yet the background image must still get a drawable, and the
        // track count reads "0 Tracks".
        idleUntil(() -> ((ImageView) playlist.findViewById(R.id.image_view_bg)).getDrawable() != null);
        assertEquals("0 Tracks", text(playlist, R.id.text_view_playlist_total_tracks));
    }

    @Test
    public void pullToRefreshKeepsTheRecentlyPlayedPlaylists() throws Exception {
        MainActivity main = main();
        HomeFragment home = page(main, HomeFragment.class);
        click(home.getView(), R.id.top_playlists_recycler, 0);
        main.onBackPressed();
        SwipeRefreshLayout swipe = home.getView().findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true);
        home.onRefresh();
        idleUntil(() -> !swipe.isRefreshing());

        click(home.getView(), R.id.top_playlists_recycler, 1);
        main.onBackPressed();
        // The entry played before the refresh survives it: the row 1 playlist is opened afterwards
        // and comes first, giving "Fresh Releases,Top Hits".
        assertEquals("Fresh Releases,Top Hits", names(page(main, MyMusicFragment.class).getView(), R.id.my_music_recycler));
    }

    /** Types the query and presses the search key. */
    private View search(MainActivity main, String query) throws Exception {
        EditText field = main.findViewById(R.id.edit_text_search);
        // Typing alone must already put SearchFragment on top; the search key then starts the
        // request.
        field.setText(query);
        assertTrue(top(main) instanceof SearchFragment);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search shows a dialog while it runs, so results are in once the latest dialog is no
        // longer showing.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return topView(main);
    }

    @Test
    public void searchShowsEachKindOfResultAndOpensThem() throws Exception {
        MainActivity main = main();
        View search = search(main, "ozo  hits ada");

        assertEquals("Red Kite,Slow River", texts(search, R.id.search_tracks_recycler, R.id.text_view_title));
        assertEquals("Top Hits", names(search, R.id.search_playlists_recycler));
        assertEquals("Ada's Favourites", names(search, R.id.search_albums_recycler));
        assertEquals("Ozo Band studio session", texts(search, R.id.search_videos_recycler, R.id.txtVideoTitle));
        click(search, R.id.search_videos_recycler, 0);
        // A video row starts a view intent for its URL.
        assertEquals("https://video.example/watch/ozo-session", started(main).getDataString());
        click(search, R.id.search_playlists_recycler, 0);
        assertEquals("Top Hits", text(topView(main), R.id.text_view_playlist_name));
        // Opening a playlist from the results records its id first in the recently played list.
        assertEquals("1", new PreferenceUtil(main).getRecentPlayedList().get(0));
    }

    @Test
    public void searchShowsMoreOnAskingAndSaysWhenNothingMatches() throws Exception {
        MainActivity main = main();
        View search = search(main, "a");
        View seeMore = search.findViewById(R.id.see_more_1);

        // Three tracks show at first; see-more shows all eight and hides itself.
        assertEquals(3, list(search, R.id.search_tracks_recycler).getAdapter().getItemCount());
        seeMore.performClick();
        assertEquals(8, list(search, R.id.search_tracks_recycler).getAdapter().getItemCount());
        assertEquals(View.GONE, seeMore.getVisibility());

        // The search runs off the main thread; the rows' list changes only when its results come back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditText field = main.findViewById(R.id.edit_text_search);
        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(8, list(search, R.id.search_tracks_recycler).getAdapter().getItemCount());
        idle();
        assertEquals("No Result, Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.placeholder_text).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.layout_tracks).getVisibility());
    }

    @Test
    public void updateMessageShowsWhenTheAppIsBelowTheMinimumVersion() throws Exception {
        // Set before login, so the main screen sees a minimum version above the app's and a
        // critical update; that dialog hides its negative button.
        server.setAppSetting("min_supported_version", 2);
        server.setAppSetting("has_critical_update", 1);
        MainActivity main = main();
        AlertDialog critical = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of Muzee is available. Please update the app.",
                text(critical.getWindow().getDecorView(), android.R.id.message));
        assertEquals(View.GONE, critical.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Neither back nor the positive button closes the critical dialog; the positive button
        // starts the store page intent.
        critical.onBackPressed();
        critical.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(critical.isShowing());
        assertTrue(started(main).getDataString().endsWith("details?id=com.norvevex.muzee"));

        // Without the critical flag, a restart shows the dialog again with a negative button that
        // dismisses it.
        server.setAppSetting("has_critical_update", 0);
        assertTrue(startApp() instanceof MainActivity);
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(later.isShowing());
        later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(later.isShowing());
    }
}
