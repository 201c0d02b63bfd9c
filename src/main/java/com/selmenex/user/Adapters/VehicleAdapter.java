/*
 * Lists the user's vehicles as rows with make and model, licence plate, a radio button and a
 * delete icon. onBindViewHolder sets each radio from the model's isChecked flag while onBind
 * suppresses callbacks. A user change records the position, redraws every row and reports to the
 * AccessAdapter. Deletion, and applying a selection to the list, are both left to the
 * AccessAdapter.
 */
package com.selmenex.user.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmenex.R;
import com.selmenex.user.Interfaces.AccessAdapter;
import com.selmenex.user.Models.Vehicle_Model;

import java.util.List;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.ViewHolder> {

    private static final String TAG = VehicleAdapter.class.getSimpleName();
    private List<Vehicle_Model> mItems;
    View v;
    Context context;
    private AccessAdapter listener;
    boolean isChecked = false;
    /**
     * Raised around the programmatic setChecked in each bind, so the radio listener reacts only to
     * user taps.
     */
    private boolean onBind = true;
    /**
     * Position of the most recent user radio change; it is set by setPosition in the listener and
     * read by getPosition.
     */
    private int positionn;

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    public VehicleAdapter(Context context, List<Vehicle_Model> items, AccessAdapter listener) {
        this.mItems = items;
        this.context = context;
        this.listener = listener;

    }

    @NonNull
    @Override
    public VehicleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int view_type) {
        v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_vehicle, viewGroup, false);
        return new VehicleAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleAdapter.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        Log.v(TAG, "onBindViewHolder()");
        final Vehicle_Model SingleItem = mItems.get(position);
        // Make and model are joined with one space; a null part shows as "null".
        viewHolder.txt_carname.setText(SingleItem.getMake() + " " + SingleItem.getModel());
        viewHolder.txt_license_no.setText("" + SingleItem.getLicensePlate());

        // Ignore check-change callbacks fired while the recycled view is being bound
        onBind = true;
        // The listener from the row's previous binding is still attached during this call, so
        // onBind must already be true.
        viewHolder.rb_vehicle.setChecked(mItems.get(position).isChecked());
        getPosition();
        onBind = false;
        viewHolder.rb_vehicle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                if (!onBind) {
                    setPosition(position);
                    // Re-applies the new state b to the same button before the full redraw.
                    compoundButton.setChecked(b);
                    // The redraw resets every radio from its model's isChecked, so the tapped
                    // radio returns to its stored state unless the listener updates the models.
                    notifyDataSetChanged();
                    // Reports the model's isChecked value as stored at this moment, together with
                    // the tapped position.
                    listener.Updateitem(mItems.get(position).isChecked(), position);
                }

            }
        });

        viewHolder.img_delete.setOnClickListener(v -> {
            // Removal is delegated: the row remains until the listener changes the list and
            // refreshes the adapter.
            listener.Deleteitem(position);
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getPosition() {
        return positionn;
    }

    public void setPosition(int position) {
        this.positionn = position;
    }

    public Vehicle_Model getItem(int position) {
        return mItems.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_carname, txt_license_no;
        public RadioButton rb_vehicle;
        public ImageView img_delete;

        ViewHolder(final View v) {
            super(v);
            txt_carname = v.findViewById(R.id.txt_carname);
            txt_license_no = v.findViewById(R.id.txt_license_no);
            rb_vehicle = v.findViewById(R.id.rb_vehicle);
            img_delete = v.findViewById(R.id.img_delete);
        }
    }
}
