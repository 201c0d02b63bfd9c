/*
 * Opens the notifications screen from drawer row 2 and checks the list the fake server returns:
 * four rows, each with its title and a type icon, and with the empty-state text hidden. It also
 * checks pull-to-refresh: a second GET, the spinner stopping, and a refusal that still stops the
 * spinner. Fetches are counted from the server's recorded call strings, so every refresh shows up
 * as one more "GET /api/notifications".
 */
package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Fragments.Frag_User_Notifications;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class NotificationsTest extends AppTestBase {

    private MainActivity_User main;

    /**
     * Waits first for the fragment and its view, then for exactly four adapter items, so every
     * later check sees the fully loaded list.
     */
    private View openNotifications() throws Exception {
        main = startMain();
        tapDrawerRow(main, 2);
        waitFor(() -> current(main) instanceof Frag_User_Notifications && current(main).getView() != null);
        View screen = current(main).getView();
        RecyclerView rows = screen.findViewById(R.id.rec_notifications_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        return screen;
    }

    /**
     * Scrolls first because RecyclerView only creates holders for positions it has laid out, then
     * waits for that holder to appear.
     */
    private View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private long fetches() {
        // Counts only exact "GET /api/notifications" entries, so calls to other paths don't change
        // the count.
        return server.calls().stream().filter("GET /api/notifications"::equals).count();
    }

    @Test
    public void listsTheNotificationsWithAnIconPerType() throws Exception {
        View screen = openNotifications();
        RecyclerView rows = screen.findViewById(R.id.rec_notifications_list);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = row(rows, i);
            // Identifies the icon by the resource id the drawable was created from, as recorded by
            // Robolectric's shadow, and not by comparing pixels.
            int icon = shadowOf(((ImageView) row.findViewById(R.id.imageView9)).getDrawable()).getCreatedFromResId();
            seen.add(((TextView) row.findViewById(R.id.textView5)).getText()
                    + (icon == R.mipmap.icon_order_notification ? " (order)" : icon == R.mipmap.icon_general_notification ? " (general)" : " (?)"));
        }
        assertEquals(List.of("Order on its way (order)", "Payment required (order)",
                "New fuel prices (general)", "Welcome to Selmenex (general)"), seen);
        assertEquals("Premium is now 3.99 per gallon.",
                ((TextView) row(rows, 2).findViewById(R.id.textView9)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void refreshFetchesAgainAndStopsTheSpinner() throws Exception {
        View screen = openNotifications();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeToRefresh);
        // The opening load counts as the first fetch.
        assertEquals(1, fetches());

        pullToRefresh(swipe);
        waitFor(() -> fetches() == 2 && !swipe.isRefreshing());

        refuseEveryCall(error("Notifications are unavailable"), new CountDownLatch(0));
        // The refused refresh must still stop the spinner as well as show the message.
        pullToRefresh(swipe);
        assertRefused(main, "Notifications are unavailable");
        assertFalse(swipe.isRefreshing());
    }
}
