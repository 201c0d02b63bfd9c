/*
 * Walks the Vehicles screen, drawer row 3. It lists vehicles with the primary one starred, makes
 * another vehicle primary, deletes one, adds one with per-field checks, and shows server refusals
 * for every action. row renders a list position as make, model and plate text, with a star for a
 * checked radio, so the assertions compare plain strings.
 */
package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Fragments.Frag_User_Vehicles;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class VehiclesTest extends AppTestBase {

    private RecyclerView vehicles(MainActivity_User activity, int rows) {
        return listOf(activity, Frag_User_Vehicles.class, R.id.rec_vehicles_list, rows);
    }

    /** "make model plate", with " *" when its radio is checked. */
    private String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A position with no laid-out view holder gives an empty string instead of throwing, so a
        // condition comparing rows is false rather than failing. Example: the primary Camry reads
        // "Toyota Camry SLX-1024 *".
        if (holder == null) return "";
        View row = holder.itemView;
        return ((TextView) row.findViewById(R.id.txt_carname)).getText() + " " + ((TextView) row.findViewById(R.id.txt_license_no)).getText()
                + (((RadioButton) row.findViewById(R.id.rb_vehicle)).isChecked() ? " *" : "");
    }

    private void tap(RecyclerView list, int position, int id) {
        // The position must already have a view holder, or this throws a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void vehiclesAreListedMadePrimaryAndDeleted() throws Exception {
        MainActivity_User activity = startMain();
        tapDrawerRow(activity, 3);
        RecyclerView list = vehicles(activity, 2);
        assertEquals("Vehicles", title(activity));
        assertEquals("Toyota Camry SLX-1024 *", row(list, 0));
        assertEquals("Ford F-150 SLX-2048", row(list, 1));

        tap(list, 1, R.id.rb_vehicle);
        // The dialog's text is not checked here; the dialog only has to be up before its OK is
        // tapped.
        dialogMessage();
        tapInDialog(R.id.btn_ok);
        // Making the Ford primary moves the star off the Camry, so one condition covers both rows.
        waitFor(() -> row(list, 0).equals("Toyota Camry SLX-1024") && row(list, 1).equals("Ford F-150 SLX-2048 *"));

        tap(list, 1, R.id.img_delete);
        assertEquals("Are you sure you want to delete Ford F-150?", dialogMessage());
        tapInDialog(R.id.btn_ok);
        assertEquals("Vehicle deleted successfully", dialogMessage());
        tapInDialog(R.id.btn_ok);
        // One row remains right after the success dialog closes.
        assertEquals(1, list.getAdapter().getItemCount());

        // Reopening from the drawer shows one row with the Camry still starred, so the changes
        // hold beyond the first list.
        tapDrawerRow(activity, 3);
        assertEquals("Toyota Camry SLX-1024 *", row(vehicles(activity, 1), 0));
    }

    /**
     * Fills make, model and plate and always sets year 2022, so the year check is never the one
     * that fails. It then presses the toolbar's right text as Done.
     */
    private void submit(MainActivity_User activity, String make, String model, String plate) {
        View form = current(activity).getView();
        ((EditText) form.findViewById(R.id.edt_make)).setText(make);
        ((EditText) form.findViewById(R.id.edt_model)).setText(model);
        ((EditText) form.findViewById(R.id.edt_year)).setText("2022");
        ((EditText) form.findViewById(R.id.edt_license_plate_no)).setText(plate);
        activity.findViewById(R.id.txt_right).performClick();
    }

    @Test
    public void addVehicleAsksForEachRequiredFieldInOrderThenAddsWithDone() throws Exception {
        MainActivity_User activity = startMain();
        tapDrawerRow(activity, 3);
        vehicles(activity, 2);
        activity.findViewById(R.id.btn_right).performClick();
        waitFor(() -> "Add Vehicles".equals(title(activity)));
        // A single space is refused like an empty field. Each step fixes one more field, so the
        // messages come in make, model, plate order.
        submit(activity, " ", "", "");
        waitForSnackbar(activity, "Please enter make");
        submit(activity, "Honda", " ", "");
        waitForSnackbar(activity, "Please enter model");
        submit(activity, "Honda", "Civic", " ");
        waitForSnackbar(activity, "Please enter license number");
        // None of the refused forms posted a vehicle.
        assertFalse(server.calls().contains("POST /api/vehicles"));

        submit(activity, "Honda", "Civic", "SLX-4096");
        assertEquals("Vehicle added successfully", dialogMessage());
        tapInDialog(R.id.btn_ok);
        // The added vehicle becomes the third row, at position 2.
        assertEquals("Honda Civic SLX-4096", row(vehicles(activity, 3), 2));
    }

    @Test
    public void aRefusedCallShowsWhyAndFreesTheScreen() throws Exception {
        MainActivity_User activity = startMain();
        tapDrawerRow(activity, 3);
        RecyclerView list = vehicles(activity, 2);
        refuseEveryCall(error("Vehicles are unavailable"), new CountDownLatch(0));
        tap(list, 1, R.id.rb_vehicle);
        assertRefused(activity, "Vehicles are unavailable");
        tap(list, 1, R.id.img_delete);
        dialogMessage();
        tapInDialog(R.id.btn_ok);
        assertRefused(activity, "Vehicles are unavailable");
        pullToRefresh(current(activity).getView().findViewById(R.id.swipeToRefresh));
        assertRefused(activity, "Vehicles are unavailable");

        activity.findViewById(R.id.btn_right).performClick();
        waitFor(() -> "Add Vehicles".equals(title(activity)));
        submit(activity, "Honda", "Civic", "SLX-4096");
        assertRefused(activity, "Vehicles are unavailable");
        // A refusal given as bare text, rather than an error(...) body, shows the generic message
        // instead of the server's.
        refuseEveryCall("Bad Gateway", new CountDownLatch(0));
        submit(activity, "Honda", "Civic", "SLX-4096");
        assertRefused(activity, "Something went wrong, please try again!");
    }
}
