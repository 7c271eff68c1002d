/*
 * Tests for the notifications screen, for pushes routed through NotificationBroadcastHandler, and
 * for registration of the push token. logInWithTwoUnread logs in and sets the unread counter to 2.
 * openNotifications opens the screen from navigation row 0 and waits until the server's three
 * entries are listed. Pushes are handed straight to the handler, and the activity it starts is
 * read from the application, then followed by hand: into the running MainActivity through
 * onNewIntent, or by launching the SplashActivity it names.
 */
package com.norvevex.muzee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.activities.SplashActivity;
import com.norvevex.muzee.fragments.NotificationFragment;
import com.norvevex.muzee.fragments.PlaylistTrackFragment;
import com.norvevex.muzee.receivers.NotificationBroadcastHandler;
import com.norvevex.muzee.services.MyFirebaseInstanceIdService;
import com.norvevex.muzee.singletons.Muzee;
import com.norvevex.muzee.util.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;

/** The notifications screen, a tapped push notification, the push token. */
public class NotificationsTest extends AppHost {

    /**
     * Adds two to the stored counter, then updateMenu redraws the navigation list so its badge
     * shows 2.
     */
    private MainActivity logInWithTwoUnread() throws Exception {
        MainActivity main = (MainActivity) logIn("ada@muzee.example", "ada123");
        SessionManager session = new SessionManager(main);
        session.incrementNotificationCounter();
        session.incrementNotificationCounter();
        main.updateMenu();
        return main;
    }

    /**
     * Lays out the list at a fixed 480×2000 size so the requested row is bound; a row that is not
     * bound makes the itemView access throw.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerView openNotifications(MainActivity main) throws Exception {
        // Row 0 of the navigation list opens the notifications screen.
        row(main.findViewById(R.id.navigation_list), 0).performClick();
        idle();
        RecyclerView list = notNull(main.getSupportFragmentManager().findFragmentByTag(NotificationFragment.TAG))
                .getView().findViewById(R.id.recycler_view_playlist);
        // The server's list has three entries, so the screen has loaded once its adapter holds
        // three items.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    /**
     * Reads the same list endpoint directly and returns one entry's album object as JSON, so a
     * push carries exactly the album the server describes.
     */
    private String albumOfNotification(int index) throws Exception {
        String reply = new String(new URL(server.url() + "/api/get_notification_list?user_id=1")
                .openStream().readAllBytes(), "UTF-8");
        return new JSONObject(reply).getJSONArray("Data").getJSONObject(index).getJSONObject("muzeealbum").toString();
    }

    private Intent nextStarted() {
        // Read from the application, since the broadcast handler starts activities from a context
        // rather than from an activity.
        return shadowOf((Application) context).getNextStartedActivity();
    }

    @Test
    public void notificationsScreenListsTheServersNotificationsAndClearsTheBadge() throws Exception {
        MainActivity main = logInWithTwoUnread();
        assertEquals("2", text(row(main.findViewById(R.id.navigation_list), 0), R.id.counter));

        RecyclerView list = openNotifications(main);

        assertEquals("New songs in Fresh Releases", text(row(list, 0), R.id.title));
        assertEquals("Welcome to Muzee", text(row(list, 2), R.id.title));
        // Opening the screen resets the stored counter, hides the badge and caches the server's
        // response under its preference key.
        assertEquals(0, new SessionManager(main).getNotificationCounter());
        assertEquals(View.GONE, row(main.findViewById(R.id.navigation_list), 0).findViewById(R.id.counter).getVisibility());
        assertFalse(context.getSharedPreferences("app_pref", 0).getString("CACHED_RESPONSE_NOTIFICATION", "").isEmpty());
    }

    @Test
    public void withTheServerDownTheCachedNotificationsShow() throws Exception {
        MainActivity main = logInWithTwoUnread();
        openNotifications(main);
        // Leaves the notifications screen and stops the server, so the second open fetches while
        // the server is down.
        main.onBackPressed();
        idle();
        server.stop();

        RecyclerView list = openNotifications(main);

        // Row 1 still shows, taken from the cached response, along with the failure toast.
        assertEquals("Hot Grooves is trending", text(row(list, 1), R.id.title));
        assertEquals("Notification failed to load!", ShadowToast.getTextOfLatestToast());
    }

    /** Does what the widget does once a pull passes its trigger distance. */
    static void pullToRefresh(SwipeRefreshLayout swipe) {
        // setRefreshing alone does not call the listener, so the listener is read from the
        // widget's private mListener field and called directly.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    @Test
    public void pullToRefreshAsksAgainAndStopsTheSpinner() throws Exception {
        MainActivity main = logInWithTwoUnread();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) openNotifications(main).getParent();
        SharedPreferences prefs = context.getSharedPreferences("app_pref", 0);
        // The cache is removed first, so finding it again proves the refresh fetched the list
        // anew.
        prefs.edit().remove("CACHED_RESPONSE_NOTIFICATION").commit();

        pullToRefresh(swipe);

        idleUntil(() -> !swipe.isRefreshing());
        assertFalse(prefs.getString("CACHED_RESPONSE_NOTIFICATION", "").isEmpty());
    }

    @Test
    public void tappingANotificationWithAnAlbumPlaysItsTrackAndOpensIt() throws Exception {
        MainActivity main = logInWithTwoUnread();
        RecyclerView list = openNotifications(main);

        // Tapping the first notification plays its track and opens the album screen.
        row(list, 0).performClick();
        idle();

        assertEquals("Paper Moon", text(main.getWindow().getDecorView(), R.id.player_title));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PlaylistTrackFragment);
    }

    @Test
    public void pushOfType11OpensTheMainScreenWhichPlaysTheTrackAndOpensTheAlbum() throws Exception {
        MainActivity main = logInWithTwoUnread();
        // A type "11" push carrying the first notification's album and track id "6".
        Intent push = new Intent().putExtra("type", "11").putExtra("muzeealbum", albumOfNotification(0))
                .putExtra("track_id", "6");

        new NotificationBroadcastHandler().onReceive(context, push);

        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is handed to the running main screen, which plays the track and opens
        // the album.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, started);
        idle();
        assertEquals("Paper Moon", text(main.getWindow().getDecorView(), R.id.player_title));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PlaylistTrackFragment);
        // After the push the counter stands at 1, not the 2 set at login, and the badge shows the
        // same count.
        assertEquals(1, new SessionManager(main).getNotificationCounter());
        assertEquals("1", text(row(main.findViewById(R.id.navigation_list), 0), R.id.counter));
    }

    @Test
    public void pushOfType11WithNoScreenShownGoesThroughTheSplashToTheAlbum() throws Exception {
        logInWithTwoUnread();
        // With no current activity, the handler sends the push through the splash screen instead.
        Muzee.mActivity = null; // a fresh process, started for the tap

        new NotificationBroadcastHandler().onReceive(context, new Intent().putExtra("type", "11")
                .putExtra("muzeealbum", albumOfNotification(0)).putExtra("track_id", "6"));

        Intent started = nextStarted();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // Launches the splash screen with that intent and follows it to the main screen.
        MainActivity main = (MainActivity) follow(launch(SplashActivity.class, started));
        idle();
        assertEquals("Paper Moon", text(main.getWindow().getDecorView(), R.id.player_title));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PlaylistTrackFragment);
    }

    @Test
    public void anyOtherOrBrokenPushOpensTheApp() throws Exception {
        logInWithTwoUnread();

        // A push of another type, and a push with no extras at all, both just open the splash
        // screen.
        new NotificationBroadcastHandler().onReceive(context, new Intent().putExtra("type", "1"));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        new NotificationBroadcastHandler().onReceive(context, new Intent());
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pushWhileLoggedOutOpensTheSplash() throws Exception {
        // With nobody logged in, even a type "11" push opens the splash screen without a playlist
        // extra.
        new NotificationBroadcastHandler().onReceive(context, new Intent().putExtra("type", "11")
                .putExtra("muzeealbum", albumOfNotification(0)));

        Intent started = nextStarted();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("playlist"));
    }

    @Test
    public void theTokenReachesTheServerForALoggedInUser() throws Exception {
        logIn("ada@muzee.example", "ada123");

        // Creates the token service and starts one command, which sends the device token for the
        // logged-in user.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);

        // Waits until the server's stored token for user "1" matches the device's token.
        idleUntil(() -> FirebaseInstanceId.getInstance().getToken().equals(server.pushToken("1")));
    }
}
