/*
 * Binds a list of saved payment cards into rows that show a masked number, a card-brand icon, a
 * radio button and a delete icon. The host passes the list and an AccessAdapter into the
 * constructor. RecyclerView then calls onCreateViewHolder to inflate listitem_credit_card and
 * onBindViewHolder to fill each row. Radio changes and delete taps are not applied to the list
 * here; they are handed to the AccessAdapter with the row position. A radio change also records
 * that position in positionn and redraws every row.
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
import com.selmenex.user.Models.CreditCard_Model;

import java.util.List;

public class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.ViewHolder> {

    private static final String TAG = CreditCardAdapter.class.getSimpleName();
    private List<CreditCard_Model> mItems;
    View v;
    Context context;
    private AccessAdapter listener;
    /**
     * True while onBindViewHolder sets the radio state, so the check listener can tell a bind from
     * a user tap; it starts true and is left false after each bind.
     */
    private boolean onBind = true;
    boolean isChecked = false;
    /**
     * Position of the latest user radio change, written by setPosition from the check listener and
     * read back through getPosition.
     */
    private int positionn;

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    public CreditCardAdapter(Context context, List<CreditCard_Model> items, AccessAdapter listener) {
        this.mItems = items;
        this.context = context;
        this.listener = listener;

    }

    @NonNull
    @Override
    public CreditCardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int view_type) {
        v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_credit_card, viewGroup, false);
        return new CreditCardAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CreditCardAdapter.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        Log.v(TAG, "onBindViewHolder()");
        final CreditCard_Model SingleItem = mItems.get(position);

        // Only the last digits are shown behind a fixed mask; for example, last digits 4242 give
        // "xxxx xxxx xxxx 4242".
        viewHolder.txt_credit_cardno.setText("xxxx xxxx xxxx " + SingleItem.getLastDigits());

        // Type 1 selects the master icon; any other type value, including 0, falls back to the
        // visa_card icon.
        if (SingleItem.getType() == 1) {
            viewHolder.img_card_type.setImageResource(R.mipmap.master);
        } else {
            viewHolder.img_card_type.setImageResource(R.mipmap.visa_card);
        }

        // Ignore check-change callbacks fired while the recycled view is being bound
        onBind = true;
        // The radio reflects the model's isDefualt flag. The listener from the row's previous
        // binding is still attached during this call, which is why onBind is raised first.
        viewHolder.rb_creditcard.setChecked(mItems.get(position).isDefualt());
        getPosition();
        onBind = false;

        viewHolder.rb_creditcard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!onBind) {
                    setPosition(position);
                    compoundButton.setChecked(b);
                    // Rebinds every row, so each radio is reset from its model's isDefualt flag;
                    // the onBind guard keeps those resets from re-entering this listener.
                    notifyDataSetChanged();
                    // The flag reported is the model's isSelected value, not the isDefualt value
                    // that drives the radio; applying the change to the list is left to the
                    // listener.
                    listener.Updateitem(mItems.get(position).isSelected(), position);


                }
            }
        });
        viewHolder.img_delete.setOnClickListener(v -> {
            // Deletion is delegated: the row stays until the listener changes the list and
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
        positionn = position;
    }

    public CreditCard_Model getItem(int position) {
        return mItems.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_card_type, img_delete;
        public TextView txt_credit_cardno;
        public RadioButton rb_creditcard;

        ViewHolder(final View v) {
            super(v);
            img_card_type = v.findViewById(R.id.img_card_type);
            img_delete = v.findViewById(R.id.img_delete);
            txt_credit_cardno = v.findViewById(R.id.txt_credit_cardno);
            rb_creditcard = v.findViewById(R.id.rb_creditcard);
        }
    }
}
