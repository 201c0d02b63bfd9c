/*
 * Covers the sign-in activity. Valid credentials finish it and start the main activity, which
 * shows the customer's name and the help dialog once. An invalid email or password keeps it open
 * with no token stored. Forgot-password gives a reply only for a known address, and a stored
 * session skips the form. signIn builds a fresh activity on each call, fills both fields and taps
 * the button.
 */
package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTestBase {

    private SignIn signIn(String email, String password) {
        SignIn activity = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_sign_in).performClick();
        return activity;
    }

    @Test
    public void signInOpensHomeWithTheCustomerAndTheHelpOnce() throws Exception {
        SignIn activity = signIn(EMAIL, PASSWORD);
        waitFor(activity::isFinishing);
        assertEquals(MainActivity_User.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Sign-in sets this static flag and the next main activity reads it, so it is checked here
        // and again after MainActivity_User is built.
        assertTrue(MainActivity_User.showHelpDailog);

        MainActivity_User main = Robolectric.buildActivity(MainActivity_User.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals("Dana Morgan", ((TextView) main.findViewById(R.id.txt_username)).getText().toString());
        // The flag is cleared once the help dialog has been shown.
        assertTrue(!MainActivity_User.showHelpDailog);
    }

    @Test
    public void badInputIsRefused() {
        SignIn activity = signIn("not-an-email", PASSWORD);
        waitForSnackbar(activity, "Please enter a valid Email");
        // An invalid email format is rejected before any request, so the server recorded no calls
        // at all.
        assertTrue(server.calls().isEmpty());

        SignIn wrong = signIn(EMAIL, "Wrong1234");
        assertEquals("Invalid email or password", dialogMessage());
        assertTrue(PreferencesManager.getString(AppConstants.KEY_TOKEN).isEmpty());
        // A failed sign-in stores no token and leaves the form open for another try.
        assertTrue(!wrong.isFinishing());
    }

    @Test
    public void forgotPasswordAnswersForAKnownEmailOnly() {
        SignIn activity = Robolectric.buildActivity(SignIn.class).setup().get();
        activity.findViewById(R.id.txt_forgot_password).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("forgot_password") != null);
        DialogFragment forgot = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("forgot_password");
        EditText email = forgot.getView().findViewById(R.id.editText9);

        email.setText("nobody@selmenex.test");
        forgot.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals("No account found with this email", dialogMessage());
        tapInDialog(R.id.btn_ok);
        // An unknown email keeps the dialog added, so the address can be corrected.
        assertTrue(forgot.isAdded());

        email.setText(EMAIL);
        forgot.getView().findViewById(R.id.btn_ok).performClick();
        // The message is awaited by its prefix first, then matched in full with its line break.
        waitFor(() -> dialogMessage().startsWith("Password reset email"));
        assertEquals("Password reset email\nhas been sent", dialogMessage());
        tapInDialog(R.id.btn_ok);
        // Closing the success message also removes the forgot-password dialog.
        assertTrue(!forgot.isAdded());
    }

    @Test
    public void aStoredSessionSkipsSignIn() throws Exception {
        storeSession();
        SignIn activity = Robolectric.buildActivity(SignIn.class).setup().get();
        // The redirect happens during setup, so nothing is awaited before reading the next started
        // activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity_User.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
