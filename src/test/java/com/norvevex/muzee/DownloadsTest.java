/*
 * Robolectric tests that drive the app's own screens to save Top Hits tracks for offline play,
 * follow them on the Downloads screen, and check what survives a restart. Each test starts from a
 * logged-in MainActivity and opens Top Hits. It saves rows through the download icon (saveRow) or
 * through a row menu (choose), then reads the result back from views, the Downloader,
 * PlaylistManager and the files on disk. top, row and rows find the current screen and its rows;
 * dialog, choose and confirm act on whichever dialog was shown last, so each of them has to follow
 * the click that opens that dialog.
 */
package com.norvevex.muzee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.dialogs.AddToPlaylistDialog;
import com.norvevex.muzee.model.Download;
import com.norvevex.muzee.model.Playlist;
import com.norvevex.muzee.model.Track;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.singletons.PlaylistManager;
import com.norvevex.muzee.sqlite.DbHelper;
import com.norvevex.muzee.util.Downloader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Saving tracks for offline use, and the Downloads screen. */
public class DownloadsTest extends AppHost {

    /**
     * The only runtime permission these tests deal with: one test goes through the request flow,
     * and the others grant it before the first save.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /** From the app's start, logs Ada in. */
    private MainActivity startLoggedIn() throws Exception {
        return (MainActivity) logIn("ada@muzee.example", "ada123");
    }

    /**
     * Clicks commit fragment changes asynchronously, so the pending transactions are run first;
     * without that, findFragmentById could still return the screen that was just replaced.
     */
    private static View top(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /**
     * A RecyclerView binds no view holders until it has been measured and laid out, so it gets a
     * fixed 1080×4000 size first; a position that is not bound within that height gives null here,
     * and the itemView access throws.
     */
    private static View row(View screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Rows are looked up by adapter position, so the result does not depend on which child
        // index the row happens to occupy.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Playlist screens and the Downloads screen use the same list id, so this helper serves both.
     */
    private static View track(View screen, int position) {
        return row(screen, R.id.recycler_view_playlist, position);
    }

    private static int rows(View screen) {
        // Counts adapter items rather than bound children, so no layout pass is needed.
        return ((RecyclerView) screen.findViewById(R.id.recycler_view_playlist)).getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens Top Hits (Morning Tide, City of Glass, Red Kite, Night Drive) from the home page. */
    private static View openTopHits(MainActivity main) {
        // Lets the home page finish loading its top playlists before row 0 is looked up.
        idle();
        // The list itself is passed as the screen, because a view's findViewById also matches its
        // own id.
        row(main.findViewById(R.id.top_playlists_recycler), R.id.top_playlists_recycler, 0).performClick();
        return top(main);
    }

    /** Opens My Music's Downloads row without running the looper, so download updates come later. */
    private static View openDownloads(MainActivity main) {
        // The looper is not run here, so progress updates that are still queued arrive after the
        // screen is open and reach its adapter.
        main.findViewById(R.id.tab_my_music).performClick();
        main.findViewById(R.id.layout_downloaded).performClick();
        return top(main);
    }

    private static AlertDialog dialog() {
        // The latest dialog has to be a support AlertDialog, or the cast throws.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(int item) {
        // Clicks menu entry item with no view; the entry index is also used as the row id.
        dialog().getListView().performItemClick(null, item, item);
        idle();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The download icon opens a confirmation dialog, and its positive button is what starts the
     * save.
     */
    private static void saveRow(View playlist, int position) {
        track(playlist, position).findViewById(R.id.image_view_download).performClick();
        confirm();
    }

    private static Track master(String id) {
        // Download counts are read from the app-wide track map, keyed by track id, rather than
        // from any one screen.
        return Muzee.getInstance().getMasterMapTracks().get(id);
    }

    @Test
    public void savedTracksFinishPlayDeleteAndTheRestSurvivesARestart() throws Exception {
        MainActivity main = startLoggedIn();
        View topHits = openTopHits(main);

        // Storage is not granted yet, so this save goes through the permission request first.
        saveRow(topHits, 0);
        // Not yet granted: the user is asked, and the download starts once they allow it.
        PermissionsActivity permissions = (PermissionsActivity) follow(main);
        // The intent that PermissionsActivity starts must request exactly the storage permission
        // as its first name.
        assertEquals(STORAGE, shadowOf(permissions).getNextStartedActivity() // the system's prompt
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        shadowOf((Application) context).grantPermissions(STORAGE);
        // The grant is delivered straight to the permissions screen, and the download that was
        // waiting then starts.
        permissions.onRequestPermissionsResult(6739, new String[] {STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        // Menu entry 1 on the second Top Hits row is the offline save; its confirmation is clicked
        // without idling.
        track(topHits, 1).findViewById(R.id.image_view_menu).performClick();
        choose(1); // Save offline
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs only until City of Glass is queued, so its progress reaches the open screen.
        for (int i = 0; i < 100 && Downloader.getInstance(main).getAllDownloads().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        View downloads = openDownloads(main);
        // The newest download comes first, so row 0 is City of Glass and row 1 is Morning Tide.
        assertEquals(2, rows(downloads)); // newest first: City of Glass, Morning Tide
        assertEquals("0%", text(track(downloads, 0), R.id.text_view_progress));
        idleUntil(() -> text(track(downloads, 0), R.id.text_view_progress).equals("Done")
                && text(track(downloads, 1), R.id.text_view_progress).equals("Done"));
        // Finished downloads also raise the track's total download count on the app-wide track
        // map: 10 for track "1" and 5 for track "2".
        idleUntil(() -> master("1").getTotalDownloads() == 10 && master("2").getTotalDownloads() == 5);
        // The already open Top Hits row shows the updated count without being reopened.
        assertEquals("10", text(track(topHits, 0), R.id.text_view_total_downloads));

        // Playing a row from Downloads replaces the queue with the downloads playlist, and its
        // current track points at a file on disk.
        track(downloads, 1).findViewById(R.id.layout_track_info).performClick();
        Playlist queue = PlaylistManager.getInstance().getPlaylist();
        assertEquals("download_id", queue.getId());
        assertEquals("Morning Tide", text(main.findViewById(R.id.sliding_layout), R.id.player_title));
        assertTrue(new File(queue.getTracks().get(PlaylistManager.getInstance().getTrackPosition()).getSourceUrl()).isFile());

        // Saved tracks are stored as files in this folder under the app's files directory, one per
        // download.
        File saved = new File(context.getFilesDir(), "muzee_downloads");
        assertEquals(2, saved.list().length);
        track(downloads, 0).findViewById(R.id.image_view_menu).performClick();
        // Entry 4 deletes the download: the row, its file and its entry in the current play queue
        // all go.
        choose(4); // Delete
        assertEquals(1, rows(downloads));
        assertEquals(1, saved.list().length);
        assertEquals(1, PlaylistManager.getInstance().getPlaylist().getTracks().size());

        // Restart: the main screen closes (releasing the Downloader), and the app starts again.
        close(main);
        MainActivity again = (MainActivity) startApp();
        Download kept = Downloader.getInstance(again).getCompletedDownloads().get(0);
        assertEquals(1, Downloader.getInstance(again).getCompletedDownloads().size());
        // After the restart the remaining download carries status "903", and its track keeps the
        // title, artist, like count and play count it had when it was saved.
        assertEquals("903", kept.getStatus());
        assertEquals("Morning Tide", kept.getTrack().getTitle());
        assertEquals("Lena Park", kept.getTrack().getArtistName());
        assertEquals(12, kept.getTrack().getTotalLikes());
        assertEquals(140, kept.getTrack().getTotalPlayed());

        View listed = openDownloads(again);
        assertEquals(1, rows(listed));
        assertEquals("Done", text(track(listed, 0), R.id.text_view_progress));
        track(listed, 0).findViewById(R.id.layout_track_info).performClick();
        assertEquals("Morning Tide", text(again.findViewById(R.id.sliding_layout), R.id.player_title));
        // Playback after the restart takes the track from the saved local file, not from its
        // stream address.
        assertEquals(kept.getLocalUrl(), PlaylistManager.getInstance().getPlaylist().getTracks().get(0).getSourceUrl());
    }

    @Test
    public void aTrackBeingSavedOrSavedIsNotSavedTwice() throws Exception {
        // Granted in advance, so saving starts at once without the permission flow.
        shadowOf((Application) context).grantPermissions(STORAGE);
        View topHits = openTopHits(startLoggedIn());
        saveRow(topHits, 0);
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        AlertDialog asked = dialog();

        // A second tap on the same row while it is saving shows a toast instead of a new dialog,
        // so the latest dialog is still the first one.
        track(topHits, 0).findViewById(R.id.image_view_download).performClick();
        assertEquals("This song is already saved", ShadowToast.getTextOfLatestToast());
        assertSame(asked, dialog());
    }

    @Test
    public void aNewInstallsDatabaseKeepsUserAlbums() {
        // A database helper built on a fresh context, which stores a user album and reads it back.
        DbHelper db = new DbHelper(context);
        db.addUserAlbum(new Playlist("9", "Mine", "", "Ada Lovelace", new ArrayList<>()));
        assertEquals("Mine", db.getUserAlbum().get(0).getTitle());
    }

    @Test
    public void aFailedDownloadIsListedUnfinishedAndDoesNotPlay() throws Exception {
        shadowOf((Application) context).grantPermissions(STORAGE);
        MainActivity main = startLoggedIn();
        View topHits = openTopHits(main);
        // With the server stopped before the save, the download fails, and the test waits for
        // status "904".
        server.stop();
        saveRow(topHits, 0);
        idleUntil(() -> Downloader.getInstance(main).getAllDownloads().get(0).getStatus().equals("904"));

        View downloads = openDownloads(main);
        // The failed download stays listed at 0%.
        assertEquals("0%", text(track(downloads, 0), R.id.text_view_progress));
        Playlist before = PlaylistManager.getInstance().getPlaylist();
        // Tapping it shows a toast and leaves the current queue as it was.
        track(downloads, 0).findViewById(R.id.layout_track_info).performClick();
        assertEquals("File not exist or Download Incomplete", ShadowToast.getTextOfLatestToast());
        assertSame(before, PlaylistManager.getInstance().getPlaylist());
    }

    @Test
    public void theDownloadMenuLikesUnlikesAddsToAPlaylistAndShares() throws Exception {
        shadowOf((Application) context).grantPermissions(STORAGE);
        MainActivity main = startLoggedIn();
        // Row 1 of Top Hits is City of Glass, which the share text below names.
        saveRow(openTopHits(main), 1);
        View downloads = openDownloads(main);
        idleUntil(() -> text(track(downloads, 0), R.id.text_view_progress).equals("Done"));
        // The same menu view is clicked for every action below.
        View menu = track(downloads, 0).findViewById(R.id.image_view_menu);

        menu.performClick();
        // Menu entry 1 toggles: it reads "Add to favourites" while the track is not liked and
        // changes once it is, and choosing it updates both the favourites list and the liked flag.
        assertEquals("Add to favourites", dialog().getListView().getAdapter().getItem(1));
        choose(1);
        assertTrue(Muzee.getInstance().getFavorites().getTracks().contains(master("2")));
        assertEquals("1", master("2").getIsLiked());
        menu.performClick();
        assertNotEquals("Add to favourites", dialog().getListView().getAdapter().getItem(1));
        choose(1);
        assertFalse(Muzee.getInstance().getFavorites().getTracks().contains(master("2")));
        assertEquals("0", master("2").getIsLiked());

        menu.performClick();
        // Entry 2 opens the add-to-playlist dialog fragment, added under the empty tag.
        choose(2);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("") instanceof AddToPlaylistDialog);

        menu.performClick();
        // Entry 3 starts a plain send intent whose text names the song.
        choose(3);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Song: City of Glass"));
    }
}
