/*
 * Shows the user's order history as rows with the signed-in user's name, the vehicle's licence
 * plate, the formatted start time, a status coloured by its value and the fuel amount. The user is
 * read from PreferencesManager once, when the adapter is built, so every row shows the same name.
 * Tapping a row copies the order's details into a Bundle and attaches it to a new
 * Frag_User_Order_History_Detailed. It then asks MainActivity_User to show that fragment through
 * replaceFragmentWithBackstack.
 */
package com.selmenex.user.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Fragments.Frag_User_Order_History_Detailed;
import com.selmenex.user.Models.My_Orders;
import com.selmenex.user.Models.User;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Utils.StaticMethods;

import java.util.ArrayList;

public class MyOrdersUserAdapter extends RecyclerView.Adapter<MyOrdersUserAdapter.ViewHolder> {

    private static final String TAG = MyOrdersUserAdapter.class.getSimpleName();
    private ArrayList<My_Orders> mItems;
    View v;
    Context context;
    User myUser;

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    public MyOrdersUserAdapter(Context context, ArrayList<My_Orders> items) {
        this.mItems = items;
        this.context = context;
        // Read once here from the "user_pref_obj" preference and reused for every row; it must be
        // non-null by bind time, since its fields are read directly.
        myUser = PreferencesManager.getObject("user_pref_obj", User.class);

    }

    @NonNull
    @Override
    public MyOrdersUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int view_type) {
        v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_order_history_user_, viewGroup, false);
        return new MyOrdersUserAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyOrdersUserAdapter.ViewHolder viewHolder, int position) {
        Log.v(TAG, "onBindViewHolder()");
        final My_Orders SingleItem = mItems.get(position);

        // The name comes from the stored user, not from the order, so all rows share it.
        viewHolder.Name.setText(myUser.firstName + " " + myUser.lastName);
        // customerVehicle must be non-null; the "" prefix only covers a null plate, which shows as
        // "null".
        viewHolder.LicenseNo.setText("" + SingleItem.customerVehicle.getLicensePlate());
        // startTime is passed as ticks to StaticMethods.getDateFromTicks with the shared
        // DATETIMEFORMART pattern, the same text later stored under the "DateTime" key.
        viewHolder.DateTime.setText("" + StaticMethods.getDateFromTicks(SingleItem.startTime, AppConstants.DATETIMEFORMART));
        viewHolder.Status.setText("" + SingleItem.status);
        // The row uses "$ " with a space while the detail Bundle uses "$" without one; an amount
        // of 25.5 shows as "$ 25.5" here and as "$25.5" there.
        viewHolder.txt_amount.setText("$ " + SingleItem.actualFuelAmount);

        // Status must be non-null here, because equalsIgnoreCase is called on it. Matching ignores
        // case. An unmatched status gets the plain text color, so a recycled row drops the
        // previous order's color.
        if (SingleItem.status.equalsIgnoreCase(AppConstants.Status_Payment_Required)) {
            viewHolder.Status.setTextColor(ContextCompat.getColor(context, R.color.PaymentPending));
        } else if (SingleItem.status.equalsIgnoreCase(AppConstants.Status_In_Route)) {
            viewHolder.Status.setTextColor(ContextCompat.getColor(context, R.color.InProgress));
        } else if (SingleItem.status.equalsIgnoreCase(AppConstants.Status_Accepted)) {
            viewHolder.Status.setTextColor(ContextCompat.getColor(context, R.color.Accepted));
        } else if (SingleItem.status.equalsIgnoreCase(AppConstants.Status_Pending)) {
            viewHolder.Status.setTextColor(ContextCompat.getColor(context, R.color.Pending));
        } else if (SingleItem.status.equalsIgnoreCase(AppConstants.Status_Completed)) {
            viewHolder.Status.setTextColor(ContextCompat.getColor(context, R.color.Completed));
        } else {
            viewHolder.Status.setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
        }


        // The handler captures this bind's SingleItem, so the Bundle carries the order that was
        // bound to this row.
        viewHolder.mainConstLayout.setOnClickListener(view -> {

            Bundle bundle = new Bundle();
            // Most values are stored as strings built with a "" prefix, so nulls become the text
            // "null". Location is passed as it is, and rating and GallonQuantity are stored as
            // doubles.
            bundle.putString("uuid", "" + SingleItem.uuid);
            bundle.putString("Payment", "$" + SingleItem.actualFuelAmount);
            bundle.putString("DateTime", StaticMethods.getDateFromTicks(SingleItem.startTime, AppConstants.DATETIMEFORMART));
            // pricePerGallon and its fuelType must be non-null, or building the Bundle fails when
            // the row is tapped.
            bundle.putString("FuelType", "" + SingleItem.pricePerGallon.fuelType.name);
            bundle.putString("AmountOfFuel", "" + SingleItem.gallonQuantity);
            bundle.putString("Status", "" + SingleItem.status);
            bundle.putString("Location", SingleItem.customerAddress);
            bundle.putDouble("rating", SingleItem.rate);
            // GallonQuantity carries customerGallonQuantity as a double, while AmountOfFuel
            // carries gallonQuantity as text, so the detail screen receives both quantities.
            bundle.putDouble("GallonQuantity", SingleItem.customerGallonQuantity);

            Frag_User_Order_History_Detailed fragOHD = new Frag_User_Order_History_Detailed();
            fragOHD.setArguments(bundle);

            // Outside MainActivity_User the fragment is built but never shown.
            if (context instanceof MainActivity_User) {
                ((MainActivity_User) context).replaceFragmentWithBackstack(fragOHD);
            }

        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    public My_Orders getItem(int position) {

        return mItems.get(position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Name, LicenseNo, Status, DateTime, txt_amount;
        public ConstraintLayout mainConstLayout;


        ViewHolder(final View v) {
            super(v);
            Name = v.findViewById(R.id.txt_person_name);
            LicenseNo = v.findViewById(R.id.txt_license_no);
            Status = v.findViewById(R.id.txt_status);
            DateTime = v.findViewById(R.id.txt_date_time);
            txt_amount = v.findViewById(R.id.txt_amount);
            mainConstLayout = v.findViewById(R.id.mainConstLayout);

        }
    }
}
