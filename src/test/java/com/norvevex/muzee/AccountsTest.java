/*
 * Drives the account screens end to end. Each test starts the app logged out, follows the landing
 * screen to the login or sign-up activity, and then either fills in its fields or feeds back a
 * Google or Facebook result. It then runs the main looper until SessionManager reports a login and
 * the next started activity is MainActivity. Refusals are checked the other way round: the
 * server's message must become the latest toast while the session stays logged out and nothing is
 * started. Clearing "app_pref" between two sign-ins lets the second fromLanding meet the landing
 * screen again, which it asserts.
 */
package com.norvevex.muzee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.norvevex.muzee.activities.LandingActivity;
import com.norvevex.muzee.activities.LoginActivity;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.activities.SignupActivity;
import com.norvevex.muzee.util.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** From the landing screen into the main screen by e-mail, sign-up, Google or Facebook. */
public class AccountsTest extends AppHost {

    /** From the app's start (logged out) to the login or sign-up screen. */
    private Activity fromLanding(int button) throws Exception {
        // startApp launches the splash and follows it; with no stored session the splash has to
        // lead to LandingActivity, pinned here before any button is pressed.
        Activity landing = startApp();
        assertTrue(landing instanceof LandingActivity);
        landing.findViewById(button).performClick();
        // follow waits until the landing screen starts another activity and then launches it, so
        // the caller gets the live login or sign-up screen, not just its Intent.
        return follow(landing);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private SessionManager session() {
        return new SessionManager(context);
    }

    private void assertReachesMain(Activity screen, String email) throws Exception {
        // The login answer arrives asynchronously on the main looper, so MainActivity is looked
        // for only after the session says logged in.
        idleUntil(() -> session().isLoggedIn());
        assertTrue(follow(screen) instanceof MainActivity);
        assertEquals(email, session().getUserEmail());
    }

    /** Waits for the server's answer, shown as a toast, while nobody gets logged in. */
    private void assertRefused(Activity screen, String message) throws Exception {
        // Waits on the toast rather than on isLoggedIn, because a refusal never changes the
        // session. Once the message shows, the answer has been handled, so the logged-out check
        // and the empty started-activity queue are final.
        idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session().isLoggedIn());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emailLoginFromLandingReachesMain() throws Exception {
        Activity login = fromLanding(R.id.btn_landing_login);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_username, "ada@muzee.example");
        type(login, R.id.et_userpass, "ada123");
        login.findViewById(R.id.btn_login).performClick();

        assertReachesMain(login, "ada@muzee.example");
        // The id and display name come from the server's record for this account, copied into the
        // session.
        assertEquals("1", session().getId());
        assertEquals("Ada Lovelace", session().getUserName());
        // After a login, the preferences must hold no "password" key.
        assertFalse(context.getSharedPreferences("app_pref", 0).contains("password"));
    }

    @Test
    public void loginShowsTheServersRefusal() throws Exception {
        Activity login = fromLanding(R.id.btn_landing_login);
        type(login, R.id.et_username, "ada@muzee.example");
        type(login, R.id.et_userpass, "nope");
        login.findViewById(R.id.btn_login).performClick();
        assertRefused(login, "Wrong password");
    }

    @Test
    public void emailSignUpFromLandingCreatesTheAccountAndReachesMain() throws Exception {
        Activity signup = fromLanding(R.id.btn_landing_signup);
        assertTrue(signup instanceof SignupActivity);
        type(signup, R.id.et_username, "Dan");
        type(signup, R.id.et_useremail, "dan@muzee.example");
        type(signup, R.id.et_userpass, "dan123");
        type(signup, R.id.et_usergender, "male");
        signup.findViewById(R.id.btn_signup).performClick();

        assertReachesMain(signup, "dan@muzee.example");
        // Every test starts its own server, so a newly created account gets the same id on each
        // run.
        assertEquals("4", session().getId());
    }

    @Test
    public void signUpChecksGenderThenRefusesATakenEmail() throws Exception {
        Activity signup = fromLanding(R.id.btn_landing_signup);
        type(signup, R.id.et_username, "Ada");
        type(signup, R.id.et_useremail, "ada@muzee.example");
        type(signup, R.id.et_userpass, "x");
        type(signup, R.id.et_usergender, "x");
        signup.findViewById(R.id.btn_signup).performClick();
        // Checked without idling the looper, so the gender check runs on the click itself, before
        // any request is sent.
        assertEquals("Enter Gender", ShadowToast.getTextOfLatestToast());

        // "F" passes the check, so this click reaches the server, which refuses an e-mail that
        // already has an account.
        type(signup, R.id.et_usergender, "F");
        signup.findViewById(R.id.btn_signup).performClick();
        assertRefused(signup, "This e-mail is already taken");
    }

    /** Acts for Google: the account chooser answers with this account. */
    private void googleSignIn(int screenButton, String email, String name) throws Exception {
        Activity screen = fromLanding(screenButton);
        screen.findViewById(R.id.btn_google).performClick();
        // The test never runs Google's activity: it takes the intent the screen started and
        // answers it with RESULT_OK, the e-mail and the given name, as the account chooser would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(SignInActivity.EXTRA_EMAIL, email).putExtra(SignInActivity.EXTRA_GIVEN_NAME, name));
        assertReachesMain(screen, email);
    }

    @Test
    public void googleSignInFromBothScreensLogsInOrCreatesTheAccount() throws Exception {
        googleSignIn(R.id.btn_landing_login, "cara@muzee.example", "Cara");
        assertEquals("3", session().getId());
        assertEquals("google", session().getAccountType());

        // commit writes synchronously, so the cleared session is stored before the next startApp.
        context.getSharedPreferences("app_pref", 0).edit().clear().commit();
        googleSignIn(R.id.btn_landing_signup, "eve@muzee.example", "Eve");
        // An unknown e-mail from the sign-up screen creates a new account, whose identifier is
        // that e-mail.
        assertEquals("4", session().getId());
        assertEquals("eve@muzee.example", session().getIdentifier());
    }

    /** Acts for Facebook: the login dialog answers with this profile. */
    private void facebookSignIn(int screenButton, int facebookButton, String email) throws Exception {
        // Clears any Facebook token left by an earlier call, so each call begins with no current
        // token.
        AccessToken.setCurrentAccessToken(null);
        Activity screen = fromLanding(screenButton);
        screen.findViewById(facebookButton).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(FacebookActivity.EXTRA_NAME, "Finn Berg").putExtra(FacebookActivity.EXTRA_EMAIL, email)
                .putExtra(FacebookActivity.EXTRA_PICTURE, "http://pics.example/finn.png"));
        assertReachesMain(screen, email);
    }

    @Test
    public void facebookSignInFromBothScreensCreatesThenReusesTheAccount() throws Exception {
        facebookSignIn(R.id.btn_landing_login, R.id.btn_facebookLogin, "finn@muzee.example");
        String id = session().getId();
        assertEquals("facebook", session().getAccountType());
        assertEquals("Finn Berg ", session().getUserName());
        assertEquals("http://pics.example/finn.png", session().getImage());

        context.getSharedPreferences("app_pref", 0).edit().clear().commit();
        facebookSignIn(R.id.btn_landing_signup, R.id.btn_facebook, "finn@muzee.example");
        // The second sign-in uses the same e-mail from the sign-up screen and must reuse the
        // account made by the first, so the id is unchanged.
        assertEquals(id, session().getId());
    }
}
