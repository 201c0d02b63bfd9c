/*
 * Feeds data pushes through MyFirebaseMessagingService and checks the notification each push type
 * posts and what tapping it would open. It also opens MainActivity_User with the same extras a
 * notification tap would carry, and checks the screen or dialog that results. Pushes are built as
 * flat key/value lists; order() wraps an id and a status in the JSON the order payload uses.
 * tapAction turns a notification's PendingIntent into a short string of request code, type and id
 * extras, so a whole set of pushes can be compared in one list. The rating tests go through the
 * rating dialog, then its confirm alert, and finally check the server's rate call or the refusal
 * message.
 */
package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Fragments.Frag_User_Order_History;
import com.selmenex.user.Messaging.MyFirebaseMessagingService;
import com.selmenex.user.Utils.AppConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

public class MessagingTest extends AppTestBase {

    private static final String IN_ROUTE = "55555555-0000-4000-8000-000000000003";
    private static final String COMPLETED = "55555555-0000-4000-8000-000000000005";

    /**
     * Builds a two-field payload, e.g. order(COMPLETED, "Completed") gives
     * {"uuid":"…0005","status":"Completed"}.
     */
    private static String order(String uuid, String status) {
        return "{\"uuid\":\"" + uuid + "\",\"status\":\"" + status + "\"}";
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Arguments alternate key, value, key, value; an odd count throws when keysAndValues[i + 1] is
     * read. A fresh service instance handles each message.
     */
    private Notification push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("to").setData(data).build());
        // Takes the newest posted notification, so a test can push several times and read each
        // result in turn.
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        return posted.get(posted.size() - 1);
    }

    /**
     * Returns "none" for a notification without a tap action; otherwise it returns request code,
     * then type, then any id, e.g. "4 delayedOrder key_uuid=" plus the id. A missing type extra
     * prints as "null", which is how the in-route push reads "1 null".
     */
    private static String tapAction(Notification n) {
        if (n.contentIntent == null) {
            return "none";
        }
        ShadowPendingIntent pending = shadowOf(n.contentIntent);
        Intent intent = pending.getSavedIntent();
        return pending.getRequestCode() + " " + intent.getStringExtra("data_order_type")
                + (intent.hasExtra("uuid") ? " uuid=" + intent.getStringExtra("uuid") : "")
                + (intent.hasExtra("key_uuid") ? " key_uuid=" + intent.getStringExtra("key_uuid") : "");
    }

    /**
     * Builds the activity the way a notification tap would, carrying a type plus one id extra
     * under a chosen key ("uuid" or "key_uuid"); the id may be null.
     */
    private MainActivity_User open(String type, String key, String uuid) {
        Intent intent = new Intent(app, MainActivity_User.class).putExtra("data_order_type", type).putExtra(key, uuid);
        return Robolectric.buildActivity(MainActivity_User.class, intent).setup().get();
    }

    private Dialog shownDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps OK on the rating dialog, then idles the main looper so the confirm alert exists before
     * its message is read. The alert names the star count, e.g. 3 gives "Confirm 3 star(s)
     * rating?"; after a positive tap, the next dialog message must be the expected answer.
     */
    private void rateThroughDialog(int stars, String answer) {
        Dialog rating = shownDialog();
        ((MaterialRatingBar) rating.findViewById(R.id.ratingBar)).setRating(stars);
        rating.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm " + stars + " star(s) rating?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(answer, dialogMessage());
    }

    @Test
    public void eachPushTypePostsANotificationWithItsTapAction() {
        // The unknown-type push is kept apart so its title and body can be checked after the list,
        // where it ends up as "none".
        Notification unknown = push("data_order_type", "somethingElse", "data_title", "Hello", "data_body", "World");
        assertEquals(List.of("1 null", "6 orderComplete uuid=" + COMPLETED, "2 assignedOrder", "3 revokedOrder",
                "4 delayedOrder key_uuid=" + IN_ROUTE, "5 general", "none"), List.of(
                tapAction(push("data_order_type", "order", "order", order(IN_ROUTE, "In Route"))),
                tapAction(push("data_order_type", "order", "order", order(COMPLETED, "Completed"))),
                tapAction(push("data_order_type", "assignedOrder")),
                tapAction(push("data_order_type", "revokedOrder")),
                tapAction(push("data_order_type", "delayedOrder", "delayedOrder", order(IN_ROUTE, "Accepted"))),
                tapAction(push("data_order_type", "general")),
                tapAction(unknown)));
        assertEquals("Hello", unknown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", unknown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aSecondCompletedOrderOpensItsOwnRating() {
        push("data_order_type", "order", "order", order(COMPLETED, "Completed"));
        Notification second = push("data_order_type", "order", "order", order(IN_ROUTE, "Completed"));
        // The second completed order gets request code 6 and its own id, and does not reuse the
        // first completed order's.
        assertEquals("6 orderComplete uuid=" + IN_ROUTE, tapAction(second));
    }

    @Test
    public void openingFromANotificationShowsItsScreenOrDialog() throws Exception {
        storeSession();
        // A plain "order" open with a null id lands on the order history list.
        MainActivity_User orders = open("order", "uuid", null);
        waitFor(() -> current(orders) instanceof Frag_User_Order_History);
        assertEquals("My Orders", title(orders));

        open("delayedOrder", "key_uuid", IN_ROUTE);
        Dialog delayed = shownDialog();
        // The delayed-order text is taken as the first child of the OK button's parent, since the
        // check relies on no view id for it.
        TextView text = (TextView) ((ViewGroup) delayed.findViewById(R.id.btn_ok).getParent()).getChildAt(0);
        assertEquals(app.getString(R.string.delayed_order_text), text.getText().toString());
        delayed.findViewById(R.id.btn_ok).performClick();
        assertFalse(delayed.isShowing());

        open(AppConstants.NOTIFICATION_TYPE_ORDER_COMPLETE, "uuid", COMPLETED);
        rateThroughDialog(5, "Rating saved successfully");
        // Opening an order-complete notification ends in the rate call for that order's id.
        assertTrue(server.calls().contains("POST /api/orders/" + COMPLETED + "/rate"));
    }

    @Test
    public void anOrderCompletedWhileOpenAsksForTheRating() throws Exception {
        startMain();
        push("data_order_type", "order", "order", order(COMPLETED, "Completed"));
        shadowOf(Looper.getMainLooper()).idle();
        // With the main activity already open, a completed order posts no notification and asks
        // for the rating on screen instead.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        rateThroughDialog(3, "Rating saved successfully");
        assertTrue(server.calls().contains("POST /api/orders/" + COMPLETED + "/rate"));
    }

    @Test
    public void aNewPushTokenGoesToAppsFlyer() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-123");
        // The new token is expected under "afUninstallToken" in the "appsflyer-data" shared
        // preferences.
        assertEquals("push-token-123",
                app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("afUninstallToken", null));
    }

    @Test
    public void aRefusedRatingShowsWhyAndFreesTheScreen() throws Exception {
        storeSession();
        MainActivity_User main = open(AppConstants.NOTIFICATION_TYPE_ORDER_COMPLETE, "uuid", COMPLETED);
        // Startup calls must finish before everything is refused, otherwise the home load itself
        // would meet the refusal.
        waitFor(this::homeSignedIn);
        refuseEveryCall(error("Ratings are unavailable"), new CountDownLatch(0));
        rateThroughDialog(4, "Ratings are unavailable");
        // After the refused rating, the progress view is hidden again.
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
    }
}
