/*
 * Exercises the Settings screen, reached as drawer row 6. Each row opens its titled sub-screen and
 * Back returns to Settings. Change-password validates locally before calling the server and then
 * really changes the password. Logout confirms and then leaves for sign-in, and a refused change
 * shows the server's message. signsIn checks the password on the server by calling the sign-in
 * endpoint directly, independent of the UI.
 */
package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.Retrofit.WebServiceFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class SettingsTest extends AppTestBase {

    private MainActivity_User settings() throws Exception {
        MainActivity_User a = startMain();
        tapDrawerRow(a, 6);
        waitFor(() -> "Settings".equals(title(a)));
        return a;
    }

    /**
     * Fills the three fields, empty strings included, and presses OK; callers then wait for the
     * resulting snackbar or dialog themselves.
     */
    private void submit(MainActivity_User a, String current, String next, String confirm) {
        ((EditText) a.findViewById(R.id.edt_current_password)).setText(current);
        ((EditText) a.findViewById(R.id.edt_new_password)).setText(next);
        ((EditText) a.findViewById(R.id.edt_confirm_password)).setText(confirm);
        a.findViewById(R.id.btn_ok).performClick();
    }

    private boolean signsIn(String password) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                "{\"email\":\"" + EMAIL + "\",\"password\":\"" + password + "\"}");
        // The result is the success flag of the sign-in response, so true means the server
        // accepted this password for EMAIL.
        return WebServiceFactory.getInstance().SignIn(body).execute().body().isSuccess();
    }

    @Test
    public void rowsOpenTheirScreensAndBackReturns() throws Exception {
        MainActivity_User a = settings();
        // rows and titles are parallel arrays read by the same index, so they must keep the same
        // length and order.
        int[] rows = {R.id.cl_change_pass, R.id.cl_edit_profile, R.id.cl_change_credit_card, R.id.cl_help, R.id.cl_terms};
        String[] titles = {"Change Password", "Edit Profile", "Change Card", "Help", "Terms & Conditions"};
        for (int i = 0; i < rows.length; i++) {
            // Copied into a local because the wait lambda needs an effectively final value.
            String title = titles[i];
            a.findViewById(rows[i]).performClick();
            waitFor(() -> title.equals(title(a)));
            // The title serves as the assertion message, so a failure names the screen whose Back
            // button was hidden.
            assertEquals(title, View.VISIBLE, a.findViewById(R.id.btn_back).getVisibility());
            a.findViewById(R.id.btn_back).performClick();
            waitFor(() -> "Settings".equals(title(a)));
        }
    }

    @Test
    public void changePasswordValidatesThenChangesItOnTheServer() throws Exception {
        MainActivity_User a = settings();
        a.findViewById(R.id.cl_change_pass).performClick();
        waitFor(() -> "Change Password".equals(title(a)));
        String weak = "Password must contain 1 capital letter, 1 number and at least 8 characters long ";
        // Each case is current, new, confirm and expected message. The cases walk the checks one
        // at a time: empty current, empty new, empty confirm, mismatch, then three weak passwords.
        // These lack a capital, lack a digit, or are shorter than eight characters (Newp123 has
        // seven). The weak message ends in a space, and the snackbar must match it exactly.
        String[][] cases = {
                {"", "Newpass123", "Newpass123", "Please enter Current Password"},
                {PASSWORD, "", "Newpass123", "Please enter New Password"},
                {PASSWORD, "Newpass123", "", "Please enter Confirm Password"},
                {PASSWORD, "Newpass123", "Newpass124", "New Password and Confirm passwords must match!"},
                {PASSWORD, "newpass123", "newpass123", weak},
                {PASSWORD, "Newpassword", "Newpassword", weak},
                {PASSWORD, "Newp123", "Newp123", weak}};
        for (String[] c : cases) {
            submit(a, c[0], c[1], c[2]);
            waitForSnackbar(a, c[3]);
        }
        // None of the seven invalid submissions reached the change-password endpoint.
        assertFalse(server.calls().contains("POST /api/auth/change-password"));

        submit(a, "Wrong1234", "Newpass123", "Newpass123");
        assertEquals("Current password is incorrect", dialogMessage());
        tapInDialog(R.id.btn_ok);
        // The old password still works after the rejected attempt.
        assertTrue(signsIn(PASSWORD));

        submit(a, PASSWORD, "Newpass123", "Newpass123");
        assertEquals("Password Changed Successfully", dialogMessage());
        tapInDialog(R.id.btn_ok);
        waitFor(() -> "Settings".equals(title(a)));
        // After success the new password signs in and the old one is refused.
        assertTrue(signsIn("Newpass123"));
        assertFalse(signsIn(PASSWORD));
    }

    @Test
    public void logoutRowAsksThenReturnsToSignIn() throws Exception {
        MainActivity_User a = settings();
        a.findViewById(R.id.cl_logout).performClick();
        tapInDialog(R.id.btn_ok);
        waitFor(a::isFinishing);
        assertEquals(SignIn.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedPasswordChangeShowsWhyAndFreesTheScreen() throws Exception {
        MainActivity_User a = settings();
        a.findViewById(R.id.cl_change_pass).performClick();
        waitFor(() -> "Change Password".equals(title(a)));
        refuseEveryCall(error("Current password is incorrect"), new CountDownLatch(0));
        submit(a, "Wrong1234", "Newpass123", "Newpass123");
        assertRefused(a, "Current password is incorrect");
    }
}
