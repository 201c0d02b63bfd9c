/*
 * Drives the user home screen of MainActivity_User end to end: its six tiles, the rotating
 * fuel-price panel, the side-drawer rows with back navigation and exit, and logout with its
 * confirm dialog. Every test starts from a signed-in main activity and steers it only through
 * taps, back presses and the main looper. The assertions read screen titles, view text, the
 * recorded server calls and the stored token. The last two tests make the backend refuse calls,
 * either at once or only once a latch is released, to check the error path and an answer that
 * arrives after the screen has changed.
 */
package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

    /**
     * Runs the tap, then polls until the activity's title equals the expected one, so each step
     * waits for its own screen before the next one starts.
     */
    private void opens(MainActivity_User a, Runnable tap, String title) {
        tap.run();
        waitFor(() -> title.equals(title(a)));
    }

    private String text(MainActivity_User a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Joins both price slots into one line, e.g. "Regular $3.49 | Premium $3.99"; an empty slot
     * gives an empty name and price, leaving trailing spaces.
     */
    private String panel(MainActivity_User a) {
        return text(a, R.id.txt_fuel1) + " " + text(a, R.id.txt_fuel1_price) + " | "
                + text(a, R.id.txt_fuel2) + " " + text(a, R.id.txt_fuel2_price);
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        MainActivity_User a = startMain();
        int[] tiles = {R.id.img_profile, R.id.img_delivery, R.id.img_notifications,
                R.id.img_order_history, R.id.img_help, R.id.img_settings};
        String[] titles = {"Profile", "Schedule Delivery", "Notifications", "My Orders", "Help", "Settings"};
        for (int i = 0; i < tiles.length; i++) {
            int tile = tiles[i];
            // Returns to Home through drawer row 0 before each tile, so every tile is tapped from
            // the home screen and not from the screen the previous tile opened.
            opens(a, () -> tapDrawerRow(a, 0), "Home");
            // The lambda captures tile and not tiles[i], because the loop variable i is not
            // effectively final.
            opens(a, () -> a.findViewById(tile).performClick(), titles[i]);
        }
    }

    @Test
    public void pricePanelShowsTwoPricesPerTickAndWraps() throws Exception {
        MainActivity_User a = startMain();
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView39).getVisibility());
        // Each poll advances the main looper by 2000 ms, which is one panel tick, until the first
        // slot has text.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            return !text(a, R.id.txt_fuel1).isEmpty();
        });
        assertEquals("Regular $3.49 | Premium $3.99", panel(a));
        // The first prices replace textView39, which was visible before any tick ran.
        assertEquals(View.GONE, a.findViewById(R.id.textView39).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The second tick holds one price, so the second slot is blank and the line ends in "|"
        // followed by two spaces.
        assertEquals("Diesel $4.19 |  ", panel(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // A third tick wraps back to the first pair.
        assertEquals("Regular $3.49 | Premium $3.99", panel(a));
    }

    @Test
    public void drawerRowsOpenTheirScreensAndBackPops() throws Exception {
        MainActivity_User a = startMain();
        String[] titles = {"Profile", "Notifications", "Vehicles", "Schedule Delivery", "My Orders", "Settings"};
        // Drawer rows 1 to 6 map to titles[0] to titles[5], so row r opens titles[r - 1].
        for (int i = 1; i <= 6; i++) {
            int r = i;
            opens(a, () -> tapDrawerRow(a, r), titles[i - 1]);
        }
        opens(a, () -> tapDrawerRow(a, 3), "Vehicles");
        opens(a, () -> a.findViewById(R.id.btn_right).performClick(), "Add Vehicles");
        opens(a, a::onBackPressed, "Vehicles");

        // A back press at this point does not finish the activity; it shows an alert, and the
        // activity only finishes once that alert's positive button is tapped and the looper has
        // run.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void logoutAsksThenEndsTheSessionOnTheServer() throws Exception {
        MainActivity_User a = startMain();
        // The token is read before logout because logout clears it, and it is used at the end to
        // prove the server no longer accepts it.
        String token = PreferencesManager.getString(AppConstants.KEY_TOKEN);
        tapDrawerRow(a, 7);
        // Cancelling the confirm must leave the server untouched.
        tapInDialog(R.id.btn_cancel);
        assertFalse(server.calls().contains("POST /api/auth/logout"));

        tapDrawerRow(a, 7);
        tapInDialog(R.id.btn_ok);
        waitFor(a::isFinishing);
        assertTrue(server.calls().contains("POST /api/auth/logout"));
        assertEquals("", PreferencesManager.getString(AppConstants.KEY_TOKEN));
        assertEquals(SignIn.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A call with the pre-logout token answers 401, so the session ended on the server and not
        // only in local preferences.
        assertEquals(401, WebServiceFactory.getInstance().getAllUserVehicles("Bearer " + token).execute().code());
    }

    @Test
    public void aRefusedLogoutOrCardCheckShowsWhyAndFreesTheScreen() throws Exception {
        MainActivity_User a = startMain();
        // A latch created at zero holds nothing back, so the refusal answers at once.
        refuseEveryCall(error("Service unavailable"), new CountDownLatch(0));
        tapDrawerRow(a, 7);
        tapInDialog(R.id.btn_ok);
        assertRefused(a, "Service unavailable");
        assertFalse(a.isFinishing());
        // The delivery tile's call meets the same refusal, and the screen must still react to the
        // tap after the logout error.
        a.findViewById(R.id.img_delivery).performClick();
        assertRefused(a, "Service unavailable");
    }

    @Test
    public void aRefusedTokenAfterHomeIsLeftChangesNothing() throws Exception {
        storeSession();
        CountDownLatch gate = new CountDownLatch(1);
        refuseEveryCall(error("Service unavailable"), gate);
        // The activity is built directly, after refuseEveryCall, so its own startup calls meet the
        // held-back refusal.
        MainActivity_User a = Robolectric.buildActivity(MainActivity_User.class).setup().get();
        opens(a, () -> tapDrawerRow(a, 1), "Profile");
        // The gate is released only once Profile is showing, so the refusal arrives after Home has
        // been left and must not finish the activity.
        gate.countDown();
        settle();
        assertFalse(a.isFinishing());
    }
}
