/*
 * Walks the five fixture orders of the order history screen, one per status: Pending, Accepted, In
 * Route, Payment Required and Completed. It checks the list's status text and colour, then each
 * detail screen's sections and its button. The flows covered are cancel, pay with the stored card,
 * and rate, each behind a confirm dialog, and each also checked when the server refuses it.
 * Helpers share the main field: openHistory sets it, row re-finds the list on every call, because
 * going back rebuilds the list view, and open taps a row, then waits for the resumed detail
 * fragment. Dialogs are found by a view id they contain, which tells the rating dialog apart from
 * the card dialog.
 */
package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Fragments.Frag_User_Order_History;
import com.selmenex.user.Fragments.Frag_User_Order_History_Detailed;
import com.selmenex.user.Fragments.Frag_User_Profile;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class OrderHistoryTest extends AppTestBase {

    private MainActivity_User main;

    /**
     * Row 5 of the drawer list is scrolled into view before it is tapped.
     */
    private void openHistory() throws Exception {
        main = startMain();
        ((RecyclerView) main.findViewById(R.id.sidemenu_ListView)).scrollToPosition(5);
        tapDrawerRow(main, 5);
    }

    /**
     * Waits for the list fragment, its view and all five orders before scrolling, so it also works
     * straight after coming back from details.
     */
    private View row(int position) {
        waitFor(() -> current(main) instanceof Frag_User_Order_History && current(main).getView() != null);
        RecyclerView rows = current(main).getView().findViewById(R.id.rv_orders);
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private View open(int position) {
        row(position).findViewById(R.id.mainConstLayout).performClick();
        waitFor(() -> current(main) instanceof Frag_User_Order_History_Detailed && current(main).isResumed());
        return current(main).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The newest showing dialog must also contain the given id, so a message dialog still showing
     * is not taken for the rating or card dialog.
     */
    private Dialog dialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the stars, taps OK, then idles so the confirm alert is shown; the caller chooses which
     * alert button to press.
     */
    private AlertDialog rate(Dialog dialog, int stars) {
        ((MaterialRatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listShowsEachOrderWithItsStatusColour() throws Exception {
        openHistory();
        String[] statuses = {"Pending", "Accepted", "In Route", "Payment Required", "Completed"};
        int[] colours = {R.color.Pending, R.color.Accepted, R.color.InProgress, R.color.PaymentPending, R.color.Completed};
        for (int i = 0; i < statuses.length; i++) {
            TextView status = row(i).findViewById(R.id.txt_status);
            assertEquals(statuses[i], status.getText().toString());
            // The status doubles as the failure message, so a wrong colour names its row. "In
            // Route" uses InProgress, and "Payment Required" uses PaymentPending.
            assertEquals(statuses[i], ContextCompat.getColor(app, colours[i]), status.getCurrentTextColor());
        }
    }

    @Test
    public void detailsShowTheSectionsAndButtonOfEachStatus() throws Exception {
        openHistory();
        List<String> seen = new ArrayList<>();
        // Each summary joins the status, the button label if shown, the fuel type and amount if
        // shown, and "ratings" if shown, e.g. "Payment Required [Proceed to Payment] fuel Regular
        // $38.16".
        for (int i = 0; i < 5; i++) {
            View details = open(i);
            seen.add(text(details, R.id.txt_status)
                    + (shown(details, R.id.btn_proceed_to_payment) ? " [" + text(details, R.id.btn_proceed_to_payment) + "]" : "")
                    + (shown(details, R.id.cl_amount_fuel) ? " fuel " + text(details, R.id.txt_fuel_type) + " " + text(details, R.id.txt_amount_and_status) : "")
                    + (shown(details, R.id.cl_ratings) ? " ratings" : ""));
            // The first four details must open no dialog and are left by actionBack; the Completed
            // one is left open, because it raises the rating dialog.
            if (i < 4) {
                assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                main.actionBack();
            }
        }
        assertEquals(List.of("Pending [Cancel Order]", "Accepted", "In Route",
                "Payment Required [Proceed to Payment] fuel Regular $38.16",
                "Completed fuel Premium $36.92 ratings"), seen);
        dialogWith(R.id.ratingBar);
    }

    @Test
    public void cancelAPendingOrderAfterConfirming() throws Exception {
        openHistory();
        View details = open(0);
        // On a pending order, this button reads "Cancel Order" and starts the cancel confirm.
        details.findViewById(R.id.btn_proceed_to_payment).performClick();
        assertEquals("Are you sure you want to cancel this order?", dialogMessage());
        tapInDialog(R.id.btn_cancel);
        assertFalse(server.calls().contains("POST /api/orders/cancel"));

        details.findViewById(R.id.btn_proceed_to_payment).performClick();
        // The message was checked above; this call only waits for the confirm again.
        dialogMessage();
        tapInDialog(R.id.btn_ok);
        assertEquals("Order cancelled successfully", dialogMessage());
        tapInDialog(R.id.btn_ok);
        // Tapping OK on the success message returns to the list, where row 0 now shows Cancelled.
        assertEquals("Cancelled", text(row(0), R.id.txt_status));
    }

    @Test
    public void payTheOrderAwaitingPaymentThenRateIt() throws Exception {
        openHistory();
        open(3).findViewById(R.id.btn_proceed_to_payment).performClick();
        Dialog approve = dialogWith(R.id.txt_card_details);
        // The card dialog shows only the last four digits behind the x groups.
        assertEquals("xxxx xxxx xxxx 4242", text(approve.getWindow().getDecorView(), R.id.txt_card_details));
        approve.findViewById(R.id.btn_ok).performClick();
        // The 100 ms idle lets any delayed main-looper work after the payment run before the
        // result message is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Order completed successfully", dialogMessage());
        tapInDialog(R.id.btn_ok);

        Dialog rating = dialogWith(R.id.ratingBar);
        AlertDialog confirm = rate(rating, 4);
        assertEquals("Confirm 4 star(s) rating?", shadowOf(confirm).getMessage().toString());
        // Declining the confirm must keep the rating dialog open for another try.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(rating.isShowing());
        rate(rating, 4).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Rating saved successfully", dialogMessage());
        tapInDialog(R.id.btn_ok);
        assertEquals("Completed", text(row(3), R.id.txt_status));

        View details = open(3);
        // The saved four stars come back as progress 4, and reopening details no longer raises the
        // rating dialog.
        assertEquals(4, ((MaterialRatingBar) details.findViewById(R.id.ratingBar1)).getProgress());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedPaymentShowsWhyAndFreesTheScreen() throws Exception {
        openHistory();
        View details = open(3);
        details.findViewById(R.id.btn_proceed_to_payment).performClick();
        Dialog approve = dialogWith(R.id.txt_card_details);
        // Refusal starts only after the card dialog is up, so loading the details and the card
        // still succeeded.
        refuseEveryCall(error("Payments are unavailable"), new CountDownLatch(0));
        approve.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertRefused(main, "Payments are unavailable");
        // The same refusal is checked for a retry tap and for going back, so each path still
        // answers after the failed payment.
        details.findViewById(R.id.btn_proceed_to_payment).performClick();
        assertRefused(main, "Payments are unavailable");
        main.actionBack();
        assertRefused(main, "Payments are unavailable");
    }

    @Test
    public void aRefusedCancelShowsWhyAndFreesTheScreen() throws Exception {
        openHistory();
        View details = open(0);
        refuseEveryCall(error("Orders are unavailable"), new CountDownLatch(0));
        details.findViewById(R.id.btn_proceed_to_payment).performClick();
        dialogMessage();
        tapInDialog(R.id.btn_ok);
        assertRefused(main, "Orders are unavailable");
    }

    @Test
    public void aRefusedRatingShowsWhyAndFreesTheScreen() throws Exception {
        openHistory();
        // Opening the Completed order raises the rating dialog on its own.
        open(4);
        Dialog rating = dialogWith(R.id.ratingBar);
        refuseEveryCall(error("Ratings are unavailable"), new CountDownLatch(0));
        rate(rating, 4).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertRefused(main, "Ratings are unavailable");
    }

    @Test
    public void anAnswerAfterTheListIsLeftShowsNothing() throws Exception {
        main = startMain();
        CountDownLatch gate = new CountDownLatch(1);
        // The gate holds the refused answer back until the list has been left for Profile.
        refuseEveryCall(error("Orders are unavailable"), gate);
        tapDrawerRow(main, 5);
        waitFor(() -> current(main) instanceof Frag_User_Order_History);
        tapDrawerRow(main, 1);
        waitFor(() -> current(main) instanceof Frag_User_Profile && current(main).isResumed());
        gate.countDown();
        settle();
        // The late refusal must neither show a dialog nor pull the title back from Profile.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Profile", title(main));
    }
}
