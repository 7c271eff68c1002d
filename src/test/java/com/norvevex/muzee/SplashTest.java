/*
 * Checks the splash start: startApp loads tracks, albums, user albums and videos into the Muzee
 * singleton and stores each response in the "app_pref" SharedPreferences. It then opens
 * LandingActivity or MainActivity. Further tests stop or limit the server to check that a cached
 * start goes on, and that a start with no cache shows a retry dialog, only one.
 */
package com.norvevex.muzee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import backend.BackendServer;

import com.norvevex.muzee.activities.LandingActivity;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.activities.SplashActivity;
import com.norvevex.muzee.singletons.Muzee;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start loads the catalogue from the server, or from its cache, then routes the user. */
public class SplashTest extends AppHost {

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("app_pref", 0);
    }

    @Test
    public void loggedOutUserReachesLandingWithTheCatalogueLoadedAndCached() throws Exception {
        Activity next = startApp();

        assertTrue(next instanceof LandingActivity);
        assertEquals(8, Muzee.getInstance().getMasterTracks().size());
        assertFalse(Muzee.getInstance().getTopPlaylist().isEmpty());
        assertEquals(2, Muzee.getInstance().getVideoTracks().size());
        assertEquals(1, Muzee.getInstance().getMinimumVersionCode());
        for (String key : new String[] {"CACHED_RESPONSE_TRACKS", "CACHED_RESPONSE_ALBUMS",
                "CACHED_RESPONSE_USER_ALBUMS", "CACHED_RESPONSE_VIDEOS"}) {
            // The key is the failure message, so the missing cache entry is named.
            assertFalse(key, prefs().getString(key, "").isEmpty());
        }
    }

    @Test
    public void loggedInUserReachesTheMainScreen() throws Exception {
        logIn("ada@muzee.example", "ada123");

        assertTrue(startApp() instanceof MainActivity);
        assertEquals("Ada's Favourites", Muzee.getInstance().getMyPlaylist().get(0).getTitle());
    }

    @Test
    public void serverDownReplaysAFullCache() throws Exception {
        startApp();
        server.stop();
        // With the server stopped and the tracks emptied, the 8 tracks below can only come from
        // the cache written by the first start.
        Muzee.getInstance().setMasterTracks(new java.util.ArrayList<>());

        assertTrue(startApp() instanceof LandingActivity);
        assertEquals(8, Muzee.getInstance().getMasterTracks().size());
    }

    @Test
    public void serverDownWithoutCacheOffersRetryThatGoesOnOnceTheServerIsBack() throws Exception {
        server.stop();
        SplashActivity splash = launch(SplashActivity.class, null);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());

        // Port 0 takes any free port, so the new URL is set in the property before the retry.
        server = BackendServer.start(0);
        System.setProperty("muzee.server", server.url());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(follow(splash) instanceof LandingActivity);
    }

    @Test
    public void twoFailingRequestsWithoutCacheOpenOneRetryDialog() throws Exception {
        server.refuse("/api/albums", "/api/useralbums");
        SplashActivity splash = launch(SplashActivity.class, null);
        // Waits until the server has refused both requests.
        idleUntil(() -> server.refusals() == 2);
        // About half a second of idling lets both failures reach the screen, so a second dialog
        // would show if one were to be opened.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }
        // refuse with no paths is called before the retry, which then gets through to the landing
        // screen.
        server.refuse();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(follow(splash) instanceof LandingActivity);
        // Every dialog ever shown is closed, so no extra retry dialog was left open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }
}
