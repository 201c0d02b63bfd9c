package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Fragments.Frag_Settings;
import com.selmenex.user.Fragments.Frag_User_CreditCards;
import com.selmenex.user.Fragments.Frag_User_Schedule_Delivery;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CardsTest extends AppTestBase {

    private RecyclerView changeCard(MainActivity_User activity, int rows) {
        // The click on settings swaps fragments on the main looper, so this waits for
        // Frag_Settings to be resumed before looking up its view.
        waitFor(() -> current(activity) instanceof Frag_Settings && current(activity).isResumed());
        current(activity).getView().findViewById(R.id.cl_change_credit_card).performClick();
        return cards(activity, rows);
    }

    private RecyclerView cards(MainActivity_User activity, int rows) {
        // The card list reuses the id rec_vehicles_list; rows is the count the adapter must reach,
        // so a wrong count times out after ten seconds.
        return listOf(activity, Frag_User_CreditCards.class, R.id.rec_vehicles_list, rows);
    }

    /** The number shown, with " *" when its radio is checked. */
    private String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row that is not bound yet gives "", which lets waitFor keep polling instead of
        // throwing.
        if (holder == null) return "";
        View row = holder.itemView;
        return ((TextView) row.findViewById(R.id.txt_credit_cardno)).getText()
                + (((RadioButton) row.findViewById(R.id.rb_creditcard)).isChecked() ? " *" : "");
    }

    @Test
    public void cardsAreListedMadeDefaultAndDeleted() throws Exception {
        MainActivity_User activity = startMain();
        current(activity).getView().findViewById(R.id.img_settings).performClick();
        RecyclerView list = changeCard(activity, 2);
        assertEquals("Change Card", title(activity));
        assertEquals("xxxx xxxx xxxx 4242 *", row(list, 0));
        assertEquals("xxxx xxxx xxxx 5454", row(list, 1));

        // The radio on the second row asks for a new default; the dialog is dismissed first, then
        // the list is polled until the check has moved from 4242 to 5454.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_creditcard).performClick();
        dialogMessage();
        tapInDialog(R.id.btn_ok);
        waitFor(() -> row(list, 0).equals("xxxx xxxx xxxx 4242") && row(list, 1).equals("xxxx xxxx xxxx 5454 *"));

        // Deleting asks for confirmation with the masked number and then reports success; the
        // count is read only after that second dialog, so the answer has been handled.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).performClick();
        assertEquals("Are you sure you want to delete xxxx xxxx xxxx 4242?", dialogMessage());
        tapInDialog(R.id.btn_ok);
        assertEquals("Card deleted successfully", dialogMessage());
        tapInDialog(R.id.btn_ok);
        assertEquals(1, list.getAdapter().getItemCount());

        // Going back and reopening Change Card fetches the list again, showing that 5454 is now
        // the only card and the default.
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals("xxxx xxxx xxxx 5454 *", row(changeCard(activity, 1), 0));
    }

    @Test
    public void aCardIsAddedThroughDropIn() throws Exception {
        MainActivity_User activity = startMain();
        current(activity).getView().findViewById(R.id.img_settings).performClick();
        changeCard(activity, 2);
        activity.findViewById(R.id.btn_right).performClick();
        // Peeking leaves the intent in place for getNextStartedActivity below; its client token
        // extra is expected to start with "ct-".
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("Add Card", title(activity));
        Intent dropIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(DropInActivity.class.getName(), dropIn.getComponent().getClassName());
        assertTrue(dropIn.getStringExtra(DropInRequest.EXTRA_CLIENT_TOKEN).startsWith("ct-"));

        // Runs Drop-in with that intent and hands its result code and data back to the activity as
        // the system would on return; the add then brings the list to three rows.
        Activity answer = Robolectric.buildActivity(DropInActivity.class, dropIn).setup().get();
        shadowOf(activity).receiveResult(dropIn, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertEquals("Card added successfully", dialogMessage());
        tapInDialog(R.id.btn_ok);
        cards(activity, 3);
    }

    @Test
    public void scheduleDeliveryNeedsACardOnFile() throws Exception {
        MainActivity_User activity = startMain();
        tapDrawerRow(activity, 4);
        waitFor(() -> current(activity) instanceof Frag_User_Schedule_Delivery && current(activity).isResumed());
        assertEquals("Schedule Delivery", title(activity));

        // Deletes both cards through the client on the test thread, outside the UI, so the next
        // Schedule Delivery tap finds no card and is expected to land on Change Card with a
        // snackbar.
        String bearer = "Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN);
        WebServiceFactory.getInstance().deleteCreditCard(bearer, "22222222-0000-4000-8000-000000000001").execute();
        WebServiceFactory.getInstance().deleteCreditCard(bearer, "22222222-0000-4000-8000-000000000002").execute();
        tapDrawerRow(activity, 4);
        waitFor(() -> current(activity) instanceof Frag_User_CreditCards && current(activity).isResumed());
        assertEquals("Change Card", title(activity));
        waitForSnackbar(activity, "Please add credit card first");
    }

    @Test
    public void aRefusedChoiceOrDeleteShowsWhyAndAnOfflinePullStops() throws Exception {
        MainActivity_User activity = startMain();
        current(activity).getView().findViewById(R.id.img_settings).performClick();
        RecyclerView list = changeCard(activity, 2);
        // A gate of zero lets the refusing server answer at once; every call now gets HTTP 500
        // with that message as JSON.
        refuseEveryCall(error("Cards are unavailable"), new CountDownLatch(0));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_creditcard).performClick();
        assertRefused(activity, "Cards are unavailable");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).performClick();
        dialogMessage();
        tapInDialog(R.id.btn_ok);
        assertRefused(activity, "Cards are unavailable");

        // With no active network the pull is expected to show the internet snackbar and stop the
        // refreshing spinner.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = current(activity).getView().findViewById(R.id.swipeToRefresh);
        pullToRefresh(swipe);
        waitForSnackbar(activity, "Request Failed, Please Check Internet Connection !");
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aRefusedAddOrListShowsWhyAndFreesTheScreen() throws Exception {
        MainActivity_User activity = startMain();
        current(activity).getView().findViewById(R.id.img_settings).performClick();
        changeCard(activity, 2);
        activity.findViewById(R.id.btn_right).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent dropIn = shadowOf(activity).getNextStartedActivity();
        Activity answer = Robolectric.buildActivity(DropInActivity.class, dropIn).setup().get();
        // The refusal starts after Drop-in has run but before its result arrives, so the add call
        // that follows is the first to get the 500.
        refuseEveryCall(error("Cards are unavailable"), new CountDownLatch(0));
        shadowOf(activity).receiveResult(dropIn, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertRefused(activity, "Cards are unavailable");

        // The calls made by going back and by the add button now fail too, each expected to show
        // the same message and hide the loader.
        activity.findViewById(R.id.btn_back).performClick();
        assertRefused(activity, "Cards are unavailable");
        activity.findViewById(R.id.btn_right).performClick();
        assertRefused(activity, "Cards are unavailable");
    }
}
