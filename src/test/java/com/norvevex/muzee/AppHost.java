package com.norvevex.muzee;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import com.norvevex.muzee.activities.LoginActivity;
import com.norvevex.muzee.activities.SplashActivity;
import com.norvevex.muzee.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens under Robolectric against a fresh server stand-in for each test, as the
 * app runs on a device: the launcher activity first, then each screen the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected BackendServer server;
    protected Context context;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("muzee.server", server.url());
        context = RuntimeEnvironment.getApplication();
        // An installed app is always signed; the host gives this one a certificate, as a device would.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("00")};
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopHost() {
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished activities may refuse another lifecycle step
            }
        }
        server.stop();
    }

    /** Starts an activity as the system would for this intent (null: no extras). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Closes a launched activity as the system does when the user leaves it for good. */
    protected void close(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                controllers.remove(controller);
                return;
            }
        }
    }

    /** Makes the activity again from its saved state, as after a rotation or a restored process. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) return (T) controller.recreate().get();
        }
        throw new AssertionError("not launched here");
    }

    /** Waits until {@code from} starts another activity, then starts that one. */
    protected Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        Class<? extends Activity> type =
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return launch(type, next[0]);
    }

    /** Starts the app from its launcher activity and returns the screen the splash leads to. */
    protected Activity startApp() throws Exception {
        return follow(launch(SplashActivity.class, null));
    }

    /** Starts the app and logs in with the e-mail form, as a user does from the landing screen. */
    protected Activity logIn(String email, String password) throws Exception {
        Activity landing = startApp();
        landing.findViewById(R.id.btn_landing_login).performClick();
        LoginActivity login = (LoginActivity) follow(landing);
        ((EditText) login.findViewById(R.id.et_username)).setText(email);
        ((EditText) login.findViewById(R.id.et_userpass)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> new SessionManager(login).isLoggedIn());
        return follow(login);
    }

    /** Runs the main looper (network answers arrive there) until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            idle();
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out waiting", met);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
