/*
 * Checks how the main screen reacts when the server rejects a request. A rejected token ends the
 * session and returns to sign-in. A refused delete shows the server's own message and leaves the
 * list as it was. Both tests start from a main activity whose stored user_FIREBASE_TOKEN
 * preference has become non-empty.
 */
package com.selmenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.Adapters.VehicleAdapter;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;

import org.junit.Test;

public class SessionExpiryTest extends AppTestBase {

    private MainActivity_User mainWithHomeLoaded() throws Exception {
        MainActivity_User a = startMain();
        waitFor(() -> !PreferencesManager.getString("user_FIREBASE_TOKEN").isEmpty());
        return a;
    }

    @Test
    public void anInvalidTokenExpiresTheSession() throws Exception {
        MainActivity_User a = mainWithHomeLoaded();
        // The reset comes before the drawer tap, so the Vehicles load that the tap triggers is the
        // first request after it.
        server.reset();
        tapDrawerRow(a, 3);
        assertEquals("Session Expired,\nPlease login again!", dialogMessage());
        tapInDialog(R.id.btn_ok);
        assertEquals("", PreferencesManager.getString(AppConstants.KEY_TOKEN));
        assertEquals(SignIn.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aServerRefusalShowsItsMessage() throws Exception {
        MainActivity_User a = mainWithHomeLoaded();
        tapDrawerRow(a, 3);
        RecyclerView rows = a.findViewById(R.id.rec_vehicles_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        String bearer = "Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN);
        String ford = ((VehicleAdapter) rows.getAdapter()).getItem(1).getUUID();
        // This deletes the second vehicle directly through the web service, outside the UI, so the
        // on-screen row is stale and the UI delete below targets a vehicle that is already gone.
        assertTrue(WebServiceFactory.getInstance().deleteVehicle(bearer, ford).execute().body().isSuccess());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete).performClick();
        tapInDialog(R.id.btn_ok);
        assertEquals("Vehicle not found", dialogMessage());
        // The refusal removes no row.
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
