/*
 * Drives the logged-in main screen through Robolectric: taps views, runs the main looper, and
 * checks the player bar, the rows of the playlist lists, PlaylistManager and Muzee, and what the
 * test server stores. Each test first calls startLoggedIn, which sets the main field that every
 * view helper reads. restart and recreate replace main, so views fetched before that call belong
 * to the earlier activity. settle must run after each tap so RecyclerViews lay out their rows
 * before row() reads them. serverSays asks the server over HTTP, so a test can wait with idleUntil
 * until a change made in the app has reached the server.
 */
package com.norvevex.muzee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.dialogs.AddToPlaylistDialog;
import com.norvevex.muzee.fragments.AllPlaylistFragment;
import com.norvevex.muzee.fragments.DownloadsFragment;
import com.norvevex.muzee.fragments.HomeFragment;
import com.norvevex.muzee.fragments.MainFragment;
import com.norvevex.muzee.fragments.MyMusicFragment;
import com.norvevex.muzee.fragments.PlaylistTrackFragment;
import com.norvevex.muzee.fragments.SettingFragment;
import com.norvevex.muzee.fragments.SubmitSongFragment;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.singletons.PlaylistManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Playing, likes and favourites, My Music, user playlists, share. */
public class PlayingTest extends AppHost {

    /**
     * Reassigned by restart and by the test that recreates the activity, so views fetched before
     * either call belong to the earlier activity.
     */
    private MainActivity main;

    /** The app as Ada finds it when she starts it again after logging in (the start loads her likes and playlists). */
    private void startLoggedIn() throws Exception {
        logIn("ada@muzee.example", "ada123");
        // logIn's return value is ignored here; main comes only from the fresh start in restart.
        restart();
    }

    private void restart() throws Exception {
        // The cast fails with ClassCastException if the start routes anywhere but the main screen,
        // for example when the login did not hold.
        main = (MainActivity) startApp();
        settle();
    }

    /** Runs what is posted and lays out the screen, so lists have their rows. */
    private void settle() {
        // Running posted work first lets pending fragment transactions add their views before the
        // measure pass.
        idle();
        View root = main.getWindow().getDecorView();
        // An exact 1080x1920 size gives every RecyclerView a real height; without it they bind no
        // view holders, and row() would get null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs what the layout pass posted, such as adapter updates that were waiting for a size.
        idle();
    }

    /** The screen on top after a tap that opened one (a playlist screen shows its list after a short delay). */
    private View opened(Class<? extends Fragment> type) {
        // Advancing the looper clock by 1.5 s runs every delayed post due in that window, not only
        // the playlist screen's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Fails when the tap opened no screen, or a different one, in fragment_container.
        assertTrue(type.isInstance(top));
        return top.getView();
    }

    private View page(Class<? extends Fragment> type) {
        // The tab pages are children of MainFragment, found by its TAG. The first child of the
        // asked type wins, and an AssertionError naming the type is thrown when there is none.
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        for (Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(View screen, int id) {
        return screen.findViewById(id);
    }

    private static View row(View screen, int recyclerId, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, either off
        // screen or before settle; notNull turns that into a test failure.
        return notNull(list(screen, recyclerId).findViewHolderForAdapterPosition(position)).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String player(int id) {
        // Reads from the whole window, so it finds the player bar whichever fragment is on top.
        return text(main.getWindow().getDecorView(), id);
    }

    /** Opens the home screen's first top playlist, Top Hits: Morning Tide, City of Glass, Red Kite, Night Drive. */
    private View openTopHits() {
        row(page(HomeFragment.class), R.id.top_playlists_recycler, 0).performClick();
        return opened(PlaylistTrackFragment.class);
    }

    private View openMyMusic(int entry, Class<? extends Fragment> type) {
        // Popping everything, inclusive, brings back the tab bar from any screen a test left open,
        // so the My Music tab can be tapped.
        main.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        main.findViewById(R.id.tab_my_music).performClick();
        settle();
        page(MyMusicFragment.class).findViewById(entry).performClick();
        return opened(type);
    }

    /** Opens a track row's menu and picks the entry; returns how many entries the menu had. */
    private int pickFromMenu(View screen, int position, int entry) {
        row(screen, R.id.recycler_view_playlist, position).findViewById(R.id.image_view_menu).performClick();
        // The row menu is an AlertDialog list, and getLatestDialog is the one that was shown last.
        // The entries used here are 2 add to playlist, 3 share and 4 remove.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The same number is passed as position and id, with no item view.
        menu.performItemClick(null, entry, entry);
        settle();
        return menu.getAdapter().getCount();
    }

    private JsonArray ask(String path) {
        // A GET to the test server whose body is a JSON object; only its "Data" array is returned.
        try (InputStreamReader in = new InputStreamReader(new URL(server.url() + path).openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("Data");
        } catch (IOException e) {
            // Wrapped unchecked so that the lambdas given to idleUntil can call adasLike and
            // adasPlaylist.
            throw new UncheckedIOException(e);
        }
    }

    /** What the server keeps: the "is_liked" of a track for Ada, or the "track_ids" of her playlist with that title. */
    private String serverSays(String path, String field, String value, String key) {
        for (JsonElement e : ask(path)) {
            // toString gives JSON text, so a string keeps its quotes: is_liked is compared with
            // "\"1\"", and track_ids reads as ["3","5"]. The first match wins; null means no entry
            // had that value.
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject().get(key).toString();
        }
        return null;
    }

    private String adasLike(String trackId) {
        return serverSays("/api/gettrackall?user_id=1", "id", trackId, "is_liked");
    }

    private String adasPlaylist(String title) {
        return serverSays("/api/useralbums?user_id=1", "title", title, "track_ids");
    }

    @Test
    public void playsAPlaylistSkipsToTheNextTrackAndGoesOnWhenOneEnds() throws Exception {
        startLoggedIn();
        View screen = openTopHits();

        // The header play button starts the list at position 0.
        screen.findViewById(R.id.image_view_playlist_play).performClick();
        settle();
        assertEquals("Morning Tide", player(R.id.player_title));
        // While a track plays, the play button reads "Pause".
        assertEquals("Pause", player(R.id.player_play));
        // The animated gif marks the row of the playing track.
        assertEquals(View.VISIBLE, row(screen, R.id.recycler_view_playlist, 0).findViewById(R.id.gif).getVisibility());

        main.findViewById(R.id.player_next).performClick();
        settle();
        assertEquals("City of Glass", player(R.id.player_title));
        assertEquals(View.GONE, row(screen, R.id.recycler_view_playlist, 0).findViewById(R.id.gif).getVisibility());
        assertEquals(View.VISIBLE, row(screen, R.id.recycler_view_playlist, 1).findViewById(R.id.gif).getVisibility());

        // each seed track lasts one second here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Position 1 ended after its second, and completion moved to position 2 (zero-based), Red
        // Kite, without a tap.
        assertEquals("Red Kite", player(R.id.player_title));
        assertEquals(2, PlaylistManager.getInstance().getTrackPosition());
    }

    @Test
    public void aLikedTrackIsInFavouritesUntilUnlikedAlsoAfterARestart() throws Exception {
        startLoggedIn();
        View cityOfGlass = row(openTopHits(), R.id.recycler_view_playlist, 1);
        assertEquals("8", text(cityOfGlass, R.id.text_view_total_likes));
        cityOfGlass.findViewById(R.id.image_view_like).performClick();
        // Track id "2" is City of Glass; the wait ends once the server has recorded the like.
        idleUntil(() -> "\"1\"".equals(adasLike("2")));
        settle();
        // The row is fetched again after settle because the list may have bound it anew; the count
        // is 8 + 1 = 9.
        assertEquals("9", text(row(main.getWindow().getDecorView(), R.id.recycler_view_playlist, 1), R.id.text_view_total_likes));

        // After a restart, Favourites comes from what the start loads, not from memory.
        restart();
        View favourites = openMyMusic(R.id.layout_favourite_track, PlaylistTrackFragment.class);
        // 3 tracks: the 2 that remain after the unlike below, plus City of Glass.
        assertEquals("3 Tracks", text(favourites, R.id.text_view_playlist_total_tracks));
        View liked = row(favourites, R.id.recycler_view_playlist, 0);
        // Rows are searched by title so their order is not assumed; a missing title ends in
        // notNull failing past the last row.
        for (int i = 1; !text(liked, R.id.text_view_title).equals("City of Glass"); i++) {
            liked = row(favourites, R.id.recycler_view_playlist, i);
        }
        assertEquals("9", text(liked, R.id.text_view_total_likes));

        liked.findViewById(R.id.image_view_like).performClick();
        settle();
        // The row leaves Favourites at once, 3 → 2, before the server has answered.
        assertEquals(2, list(favourites, R.id.recycler_view_playlist).getAdapter().getItemCount());
        idleUntil(() -> "\"0\"".equals(adasLike("2")));

        restart();
        favourites = openMyMusic(R.id.layout_favourite_track, PlaylistTrackFragment.class);
        assertEquals("2 Tracks", text(favourites, R.id.text_view_playlist_total_tracks));
    }

    @Test
    public void myMusicShowsTheUserAndOpensEachOfItsScreens() throws Exception {
        startLoggedIn();
        // Opening Top Hits makes it the recently played playlist, so it is row 0 both on the
        // recent screen and on the My Music page.
        openTopHits();
        View myMusic = openMyMusic(R.id.show_all_recent, AllPlaylistFragment.class);
        assertEquals("Recently Played Playlist", text(myMusic, R.id.toolbar_title));
        assertEquals("Top Hits", text(row(myMusic, R.id.recycler_view_playlist, 0), R.id.txtPlayListName));
        // The My Music page is still a child of MainFragment beneath the screen opened on top.
        assertEquals("Ada Lovelace", text(page(MyMusicFragment.class), R.id.txtUserName));
        assertEquals("Top Hits", text(row(page(MyMusicFragment.class), R.id.my_music_recycler, 0), R.id.txtPlayListName));

        View favourites = openMyMusic(R.id.layout_favourite_track, PlaylistTrackFragment.class);
        favourites.findViewById(R.id.image_view_playlist_play).performClick();
        settle();
        assertEquals("Morning Tide", player(R.id.player_title));

        View mine = openMyMusic(R.id.layout_my_playlist, AllPlaylistFragment.class);
        // Each openMyMusic call clears the back stack first, so every screen is opened from the
        // tab itself.
        assertEquals("Ada's Favourites", text(row(mine, R.id.recycler_view_playlist, 0), R.id.txtPlayListName));
        openMyMusic(R.id.layout_downloaded, DownloadsFragment.class);
        openMyMusic(R.id.btn_setting, SettingFragment.class);
        openMyMusic(R.id.btn_submit_song, SubmitSongFragment.class);
    }

    private AddToPlaylistDialog addToPlaylist(View screen, int position) {
        // Entry 2 of the row menu opens the add-to-playlist dialog.
        pickFromMenu(screen, position, 2);
        return addToPlaylistDialog();
    }

    private AddToPlaylistDialog addToPlaylistDialog() {
        // The dialog is a fragment of the activity, not of the playlist screen.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddToPlaylistDialog) return (AddToPlaylistDialog) f;
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void userCreatesAPlaylistAddsToItRemovesATrackAndDeletesIt() throws Exception {
        startLoggedIn();
        View topHits = openTopHits();

        AddToPlaylistDialog dialog = addToPlaylist(topHits, 2);
        View form = dialog.getView();
        // Create-new mode with an empty name shows the "Select Playlist" toast and keeps the
        // dialog open.
        form.findViewById(R.id.checkbox_create_new).performClick();
        form.findViewById(R.id.btnChange).performClick();
        assertEquals("Select Playlist", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.playlist_name)).setText("Road Mix");
        // Position 2 is Red Kite (track id "3"), which goes into the new Road Mix.
        form.findViewById(R.id.btnChange).performClick();
        idleUntil(() -> !dialog.isAdded());
        assertEquals("Song added to Road Mix", ShadowToast.getTextOfLatestToast());

        AddToPlaylistDialog existing = addToPlaylist(topHits, 3);
        ((Spinner) existing.getView().findViewById(R.id.spinner_playlist)).setSelection(1);
        existing.getView().findViewById(R.id.btnChange).performClick();
        idleUntil(() -> !existing.isAdded());
        // Track ids are kept in the order they were added: Red Kite "3", then Night Drive "5".
        assertEquals("[\"3\",\"5\"]", adasPlaylist("Road Mix"));

        View mine = openMyMusic(R.id.layout_my_playlist, AllPlaylistFragment.class);
        // Row 0 is Ada's Favourites, so row 1 is the new Road Mix.
        row(mine, R.id.recycler_view_playlist, 1).performClick();
        View roadMix = opened(PlaylistTrackFragment.class);
        roadMix.findViewById(R.id.image_view_playlist_play).performClick();
        settle();
        // The menu of a track in the user's own playlist has 5 entries, and entry 4 removes the
        // track. Removing the playing Red Kite leaves Night Drive in the player bar.
        assertEquals(5, pickFromMenu(roadMix, 0, 4));
        idleUntil(() -> list(roadMix, R.id.recycler_view_playlist).getAdapter().getItemCount() == 1);
        assertEquals("Night Drive", player(R.id.player_title));
        // The playing queue in PlaylistManager shrinks along with the screen's list.
        assertEquals(1, PlaylistManager.getInstance().getPlaylist().getTracks().size());
        assertEquals("[\"5\"]", adasPlaylist("Road Mix"));

        // Back returns to My Playlists, whose view, mine, is still the one on screen.
        main.onBackPressed();
        settle();
        row(mine, R.id.recycler_view_playlist, 1).findViewById(R.id.image_view_menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Entry 1 of a playlist row's menu deletes that playlist; Muzee's list of her playlists
        // drops to 1.
        idleUntil(() -> Muzee.getInstance().getMyPlaylist().size() == 1);
        assertEquals(1, list(mine, R.id.recycler_view_playlist).getAdapter().getItemCount());
        // serverSays gives null because no playlist with that title is left.
        assertNull(adasPlaylist("Road Mix"));
    }

    @Test
    public void removingTwoTracksBeforeEitherAnswerRemovesBoth() throws Exception {
        startLoggedIn();
        View mine = openMyMusic(R.id.layout_my_playlist, AllPlaylistFragment.class);
        row(mine, R.id.recycler_view_playlist, 0).performClick();
        View favourites = opened(PlaylistTrackFragment.class);
        // Both removals are picked before any idle, so both requests are pending together; the
        // test checks that neither is lost.
        for (int position = 0; position < 2; position++) {
            row(favourites, R.id.recycler_view_playlist, position).findViewById(R.id.image_view_menu).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        }
        idleUntil(() -> list(favourites, R.id.recycler_view_playlist).getAdapter().getItemCount() == 0);
        // Ada's Favourites had two tracks, so both removals leave "[]".
        assertEquals("[]", adasPlaylist("Ada's Favourites"));
    }

    @Test
    public void thePlaylistScreenAndItsAddToPlaylistDialogKeepTheirDataWhenMadeAgain() throws Exception {
        startLoggedIn();
        addToPlaylist(openTopHits(), 2);
        // The activity is destroyed and built again, and main becomes the new one.
        main = recreate(main);
        assertEquals("Top Hits", text(opened(PlaylistTrackFragment.class), R.id.text_view_playlist_name));

        // The dialog is fetched again because the one from before the recreate is not on screen.
        AddToPlaylistDialog dialog = addToPlaylistDialog();
        dialog.getView().findViewById(R.id.btnChange).performClick();
        idleUntil(() -> !dialog.isAdded());
        // The default spinner choice adds Red Kite ("3") after the two tracks Ada's Favourites
        // already held.
        assertEquals("[\"1\",\"4\",\"3\"]", adasPlaylist("Ada's Favourites"));
    }

    @Test
    public void sharesATrackAsText() throws Exception {
        startLoggedIn();
        // Entry 3 shares row 0, Morning Tide.
        pickFromMenu(openTopHits(), 0, 3);

        Intent sent = shadowOf(main).getNextStartedActivity();
        // The action is ACTION_SEND, so the intent is started as it is, not wrapped in a chooser.
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // Only a prefix is checked, because the URL goes on with a server address.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Song: Morning Tide\nArtist: Lena Park\nUrl: http"));
    }
}
