/*
 * Drives the schedule-delivery form from the main activity. openForm taps the delivery image and
 * hands back the form only after it has loaded. One test fills every field and follows the new
 * order into history and then its detail screen. The other checks that a missing gallons or
 * address value stops the order before any request is made. Each step first waits for the expected
 * fragment to be current and resumed, because the view tree is replaced whenever the screen
 * changes.
 */
package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Fragments.Frag_User_Order_History;
import com.selmenex.user.Fragments.Frag_User_Order_History_Detailed;
import com.selmenex.user.Fragments.Frag_User_Schedule_Delivery;


import org.junit.Test;

public class ScheduleDeliveryTest extends AppTestBase {

    private View openForm(MainActivity_User activity) {
        current(activity).getView().findViewById(R.id.img_delivery).performClick();
        waitFor(() -> current(activity) instanceof Frag_User_Schedule_Delivery && current(activity).isResumed());
        View form = current(activity).getView();
        // The form is returned only once it shows the $5.00 starting total and three fuel entries,
        // so the selections the tests make land on loaded lists.
        waitFor(() -> text(form, R.id.txt_total).equals("Estimated total: $5.00")
                && ((Spinner) form.findViewById(R.id.spn_fuel)).getCount() == 3);
        return form;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void anOrderIsPlacedAndShowsInOrderHistory() throws Exception {
        MainActivity_User activity = startMain();
        View form = openForm(activity);
        Spinner vehicle = form.findViewById(R.id.spn_vehicle);
        Spinner start = form.findViewById(R.id.spn_start_time);
        assertEquals("Toyota Camry (SLX-1024)", vehicle.getSelectedItem());
        // Index 1 is the second vehicle, so the history row checked later must show its plate,
        // SLX-2048.
        vehicle.setSelection(1);
        ((Spinner) form.findViewById(R.id.spn_fuel)).setSelection(1);
        start.setSelection(2);
        type(form, R.id.edt_gallons, "12");
        type(form, R.id.edt_address, "12 Dock Road, Springfield");
        // The total is awaited rather than asserted at once, which allows it to update after the
        // edits.
        waitFor(() -> text(form, R.id.txt_total).equals("Estimated total: $52.88"));

        form.findViewById(R.id.btn_place_order).performClick();
        assertEquals("Order placed successfully", dialogMessage());
        tapInDialog(R.id.btn_ok);
        waitFor(() -> current(activity) instanceof Frag_User_Order_History && current(activity).isResumed());
        assertEquals("My Orders", title(activity));
        RecyclerView orders = current(activity).getView().findViewById(R.id.rv_orders);
        // Six rows means the new order has joined the history, and position 0 is read as that
        // order, so a new order must sort first.
        waitFor(() -> orders.getAdapter().getItemCount() == 6 && orders.findViewHolderForAdapterPosition(0) != null);
        View first = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pending", text(first, R.id.txt_status));
        assertEquals("SLX-2048", text(first, R.id.txt_license_no));
        // The history row must show the chosen start-time text exactly as the spinner offered it.
        assertEquals(start.getSelectedItem(), text(first, R.id.txt_date_time));

        first.findViewById(R.id.mainConstLayout).performClick();
        waitFor(() -> current(activity) instanceof Frag_User_Order_History_Detailed && current(activity).isResumed());
        assertEquals("12 Dock Road, Springfield", text(current(activity).getView(), R.id.txt_location));
    }

    private void placeAndWaitForSnackbar(MainActivity_User activity, View form, String message) {
        form.findViewById(R.id.btn_place_order).performClick();
        waitForSnackbar(activity, message);
    }

    @Test
    public void anOrderNeedsGallonsAndAnAddressBeforeAnythingIsSent() throws Exception {
        MainActivity_User activity = startMain();
        View form = openForm(activity);
        type(form, R.id.edt_address, "12 Dock Road, Springfield");
        // With the address filled and gallons empty, the gallons message appears; the next step
        // swaps which field is empty.
        placeAndWaitForSnackbar(activity, form, "Please enter gallons");
        type(form, R.id.edt_gallons, "12");
        type(form, R.id.edt_address, "");
        placeAndWaitForSnackbar(activity, form, "Please enter delivery address");
        // Neither refusal may have sent the order POST.
        assertFalse(server.calls().contains("POST /api/orders"));
    }
}
