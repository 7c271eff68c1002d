/*
 * Tests for the My Account screen, each reached through the UI as a logged-in user. openMyAccount
 * stores the resulting main screen in the main field, which click and type use, so it runs first
 * in every test. Dialog changes are judged by the toast they show (toastAfter), by what
 * SessionManager then holds, and by whether a fresh LoginActivity accepts the old or new
 * credentials (logInAgain). The picture test swaps in FileImageDecoder so that a file URI can be
 * decoded.
 */
package com.norvevex.muzee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.norvevex.muzee.activities.LandingActivity;
import com.norvevex.muzee.activities.LoginActivity;
import com.norvevex.muzee.activities.MainActivity;
import com.norvevex.muzee.util.SessionManager;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** My Account, reached logged in through My Music → Settings → My Account. */
public class MyAccountTest extends AppHost {

    /**
     * Ada's login e-mail, used both to open the account and to try the old address again after it
     * has changed.
     */
    private static final String ADA = "ada@muzee.example";
    /**
     * Set by openMyAccount; the click and type helpers fail until it is set.
     */
    private MainActivity main;

    /**
     * A new SessionManager each time, so the test reads whatever the app has stored by then.
     */
    private SessionManager session() {
        return new SessionManager(context);
    }

    /**
     * Runs the looper after each click, so the screens and dialogs it opens are in place before
     * the next step.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /** From the app's start, logged in as Ada, to My Account. */
    private void openMyAccount() throws Exception {
        openMyAccount(logIn(ADA, "ada123"));
    }

    /** From the main screen reached after logging in to My Account. */
    private void openMyAccount(Activity loggedIn) {
        main = (MainActivity) loggedIn;
        click(R.id.tab_my_music);
        click(R.id.btn_setting);
        click(R.id.setting_my_account);
    }

    /**
     * Returns the dialog that the clicked row opened, as the latest one shown.
     */
    private Dialog open(int row) {
        click(row);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the new value and its confirmation, presses Change; returns the toast shown. */
    private static String change(Dialog dialog, int field, String value, int confirmField, String confirm)
            throws Exception {
        ((EditText) dialog.findViewById(field)).setText(value);
        ((EditText) dialog.findViewById(confirmField)).setText(confirm);
        // The confirm field is filled after the new value, and the toast is taken from the Change
        // click alone.
        return toastAfter(() -> dialog.findViewById(R.id.btnChange).performClick());
    }

    /**
     * Counts toasts before the action and waits until the count rises, so a toast from an earlier
     * step is never returned as this one's.
     */
    private static String toastAfter(Runnable action) throws Exception {
        int before = ShadowToast.shownToastCount();
        action.run();
        idleUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in again with the e-mail form; null when it got in, else the refusal shown. */
    private String logInAgain(String email, String password) throws Exception {
        // A fresh login screen launched with no intent, independent of the current session
        // screens.
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText(email);
        ((EditText) login.findViewById(R.id.et_userpass)).setText(password);
        int before = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        // Either outcome ends the wait: the screen finishing means the login succeeded, a new
        // toast means it was refused.
        idleUntil(() -> login.isFinishing() || ShadowToast.shownToastCount() > before);
        return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }

    /** Robolectric's legacy ImageDecoder lacks the file entry that ImageView.setImageURI takes on SDK 35. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            // Wraps the descriptor in a FileInputStream and hands it to ShadowImageDecoder's
            // stream overload with a 4096-byte buffer; length is not used.
            return nCreate(new FileInputStream(fd), new byte[4096], animated, src);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void changedPictureShowsAndIsUploadedAndKept() throws Exception {
        openMyAccount();
        assertEquals("Ada Lovelace", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // Tapping the picture starts the cropper with a 1:1 aspect ratio.
        click(R.id.imgProfilePicture);
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(1, crop.getIntExtra(CropImageActivity.EXTRA_ASPECT_X, 0));
        assertEquals(1, crop.getIntExtra(CropImageActivity.EXTRA_ASPECT_Y, 0));

        File picture = new File(context.getCacheDir(), "cropped.png");
        // A 24×24 PNG in the cache stands for the cropped result handed back to the screen.
        ImageIO.write(new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB), "png", picture);
        String toast = toastAfter(() -> shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.EXTRA_RESULT_URI, Uri.fromFile(picture))));

        assertEquals("Profile picture updated", toast);
        ImageView shown = main.findViewById(R.id.imgProfilePicture);
        // A width of 24 shows that the decoded file itself is what the view displays.
        assertEquals(24, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // The stored image must be the server's upload address; the address is passed as the
        // failure message.
        assertTrue(session().getImage(), session().getImage().endsWith("/media/upload_1_1.png"));
        // Fetching that address returns an image decoding to the same 24-pixel width, so the bytes
        // reached the server.
        assertEquals(24, ImageIO.read(new URL(session().getImage())).getWidth());
    }

    @Test
    public void changedEmailIsTheOneToLogInWith() throws Exception {
        openMyAccount();
        Dialog dialog = open(R.id.txtChangeEmailAddress);
        // A mismatched confirmation is refused, the dialog stays open, and the same dialog is then
        // used for the matching pair.
        assertEquals("email did't match", change(dialog, R.id.etNewEmail, "ada@new.example",
                R.id.etConfirmEmail, "ada@old.example"));
        assertEquals("Sucessfully Updated", change(dialog, R.id.etNewEmail, "ada@new.example",
                R.id.etConfirmEmail, "ada@new.example"));

        assertEquals("ada@new.example", session().getUserEmail());
        // After the change the old e-mail is refused by the server and the new one logs in with
        // the same password.
        assertEquals("No account with this e-mail", logInAgain(ADA, "ada123"));
        assertNull(logInAgain("ada@new.example", "ada123"));
    }

    @Test
    public void changedPasswordIsTheOneToLogInWith() throws Exception {
        openMyAccount();
        Dialog dialog = open(R.id.txtChangePassword);
        // As with e-mail: a mismatch is refused in place, and then the matching pair is accepted.
        assertEquals("password did't match", change(dialog, R.id.etNewPassword, "lace456",
                R.id.etConfirmPasword, "lace457"));
        assertEquals("Sucessfully Updated", change(dialog, R.id.etNewPassword, "lace456",
                R.id.etConfirmPasword, "lace456"));

        // The old password is refused afterwards, and the new one logs in.
        assertEquals("Wrong password", logInAgain(ADA, "ada123"));
        assertNull(logInAgain(ADA, "lace456"));
    }

    @Test
    public void googleAccountHasNoPasswordToChange() throws Exception {
        startApp();
        LoginActivity login = launch(LoginActivity.class, null);
        // The Google button starts the sign-in screen; its result, carrying Cara's e-mail, is sent
        // straight back to the login screen.
        login.findViewById(R.id.btn_google).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(SignInActivity.EXTRA_EMAIL, "cara@muzee.example"));
        idleUntil(() -> session().isLoggedIn());
        // Follows the login screen to the main screen it opened, once the session shows a
        // logged-in user.
        openMyAccount(follow(login));

        assertEquals("This account has no password", toastAfter(() -> click(R.id.txtChangePassword)));
        // No dialog has been shown in this test at all, so the password dialog never opened.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void personalInformationIsCheckedThenStored() throws Exception {
        openMyAccount();
        // Fields are typed in the personal-information form in order, leaving City empty.
        click(R.id.txtPersonalInformation);
        // The first name stays as prefilled from the session.
        String[] values = {"King", "1815-12-10", "F", "12 St James's Square"};
        int[] fields = {R.id.etSurName, R.id.etDOB, R.id.etGender, R.id.etAddress};
        for (int i = 0; i < fields.length; i++) type(fields[i], values[i]);
        // With City empty the save is refused with this toast.
        assertEquals("Enter Your City", toastAfter(() -> click(R.id.btnSavePersonalInfo)));

        type(R.id.etCity, "London");
        assertEquals("Sucessfully Updated", toastAfter(() -> click(R.id.btnSavePersonalInfo)));
        // The stored name joins the prefilled first name and the new surname.
        assertEquals("Ada King", session().getUserName());
        // The app's shared preferences file, opened in private mode (0), holds the other four
        // values.
        java.util.Map<String, ?> prefs = context.getSharedPreferences("app_pref", 0).getAll();
        // Joined so that all four stored values are checked in one comparison.
        assertEquals("1815-12-10 F 12 St James's Square London",
                prefs.get("dob") + " " + prefs.get("gender") + " " + prefs.get("address") + " " + prefs.get("city"));
    }

    @Test
    public void logoutClearsTheSessionAndLeadsToLanding() throws Exception {
        openMyAccount();
        // Logging out asks for confirmation, and the positive button accepts it.
        click(R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(follow(main) instanceof LandingActivity);
        assertFalse(session().isLoggedIn());
        // A new start of the app also lands on the landing screen, since the session was cleared.
        assertTrue(startApp() instanceof LandingActivity);
    }
}
