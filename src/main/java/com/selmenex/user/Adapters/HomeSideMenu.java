/*
 * Fills the navigation drawer's menu rows and turns a tap on a row's title into navigation inside
 * MainActivity_User. Each row's title comes from its SideMenu_Model, but its icon and its action
 * are both chosen by position 0 to 7. The list passed to the constructor must therefore follow the
 * fixed order home, profile, notifications, vehicles, schedule delivery, order history, settings,
 * logout. Most rows navigate through the activity's replaceFragment and then close its
 * drawerLayout. The schedule-delivery row instead checks connectivity and asks the activity to
 * load the user's credit cards, and the logout row opens a confirmation dialog.
 */
package com.selmenex.user.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Fragments.Frag_Settings;
import com.selmenex.user.Fragments.Frag_User_Home;
import com.selmenex.user.Fragments.Frag_User_Notifications;
import com.selmenex.user.Fragments.Frag_User_Order_History;
import com.selmenex.user.Fragments.Frag_User_Profile;
import com.selmenex.user.Fragments.Frag_User_Schedule_Delivery;
import com.selmenex.user.Fragments.Frag_User_Vehicles;
import com.selmenex.user.Models.SideMenu_Model;

import java.util.List;

public class HomeSideMenu extends RecyclerView.Adapter<HomeSideMenu.ViewHolder> {

    private static final String TAG = HomeSideMenu.class.getSimpleName();
    private List<SideMenu_Model> mItems;
    View v;
    /**
     * Used for the instanceof check that enables navigation, and as the host for the logout dialog
     * and the offline toast.
     */
    Context context;

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    public HomeSideMenu(Context context, List<SideMenu_Model> items) {
        this.mItems = items;
        this.context = context;

    }

    @NonNull
    @Override
    public HomeSideMenu.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int view_type) {
        v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_side_menu, viewGroup, false);
        return new HomeSideMenu.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeSideMenu.ViewHolder viewHolder, int position) {
        Log.v(TAG, "onBindViewHolder()");
        final SideMenu_Model SingleObject = mItems.get(position);

        // The "" prefix makes a null title display as the text "null" instead of throwing.
        viewHolder.Title.setText("" + SingleObject.getTitle());

        // Icons are keyed by position, not by the model. A row at position 8 or beyond gets no
        // icon set here and keeps whatever the inflated or recycled view already shows.
        if (position == 0) {
            viewHolder.img.setImageResource(R.mipmap.side_home_icon);
        } else if (position == 1) {
            viewHolder.img.setImageResource(R.mipmap.side_profile_ic);
        } else if (position == 2) {
            viewHolder.img.setImageResource(R.mipmap.side_notification_icon);
        } else if (position == 3) {
            viewHolder.img.setImageResource(R.mipmap.add_vehicle_icon);
        } else if (position == 4) {
            viewHolder.img.setImageResource(R.mipmap.van_icon);
        } else if (position == 5) {
            viewHolder.img.setImageResource(R.mipmap.side_order_icon);
        } else if (position == 6) {
            viewHolder.img.setImageResource(R.mipmap.side_setting_icon);
        } else if (position == 7) {
            viewHolder.img.setImageResource(R.mipmap.side_logout_icon);
        }

        // Only the title text view gets a click listener, so taps on the icon do nothing.
        viewHolder.Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation needs MainActivity_User as the context; with any other context every
                // tap is ignored.
                if (context instanceof MainActivity_User) {
                    if (position == 0) {
                        ((MainActivity_User) context).replaceFragment(new Frag_User_Home());
                        ((MainActivity_User) context).drawerLayout.closeDrawers();
                    } else if (position == 1) {
                        ((MainActivity_User) context).replaceFragment(new Frag_User_Profile());
                        ((MainActivity_User) context).drawerLayout.closeDrawers();
                    } else if (position == 2) {
                        ((MainActivity_User) context).replaceFragment(new Frag_User_Notifications());
                        ((MainActivity_User) context).drawerLayout.closeDrawers();
                    } else if (position == 3) {
                        ((MainActivity_User) context).replaceFragment(new Frag_User_Vehicles());
                        ((MainActivity_User) context).drawerLayout.closeDrawers();
                    } else if (position == 4) {
                        // When offline, the drawer stays open and only a toast appears. When
                        // online, getUserCreditCards receives the new schedule-delivery fragment
                        // instead of it being shown directly through replaceFragment.
                        if (((MainActivity_User) context).CheckInternetConnectivity()) {
                            ((MainActivity_User) context).getUserCreditCards(new Frag_User_Schedule_Delivery());
                            ((MainActivity_User) context).drawerLayout.closeDrawers();

                        } else {
                            // The message is shown for the short toast duration and no retry is
                            // attempted; the user must tap the row again.
                            Toast.makeText(context, "Request Failed, Please Check Internet Connection !", Toast.LENGTH_SHORT).show();
                        }

                    } else if (position == 5) {
                        ((MainActivity_User) context).replaceFragment(new Frag_User_Order_History());
                        ((MainActivity_User) context).drawerLayout.closeDrawers();
                    } else if (position == 6) {
                        ((MainActivity_User) context).replaceFragment(new Frag_Settings());
                        ((MainActivity_User) context).drawerLayout.closeDrawers();
                    } else if (position == 7) {


                        // A new dialog is built on every tap of the logout row from dialog_logout,
                        // whose layout must contain btn_cancel and btn_ok because both are used
                        // directly.
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.dialog_logout);
                        dialog.setTitle(null);

                        Button dialogButtonCancel = dialog.findViewById(R.id.btn_cancel);
                        dialogButtonCancel.setOnClickListener(v -> dialog.dismiss());

                        Button dialogButtonOk = dialog.findViewById(R.id.btn_ok);
                        // Confirming dismisses the dialog before closing the drawer and calling
                        // Logout; cancelling only dismisses and leaves the drawer open.
                        dialogButtonOk.setOnClickListener(v -> {
                            dialog.dismiss();
                            ((MainActivity_User) context).drawerLayout.closeDrawers();
                            ((MainActivity_User) context).Logout();
                        });
                        dialog.show();

                    }

                }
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

    public SideMenu_Model getItem(int position) {

        return mItems.get(position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Title;
        public ImageView img;

        ViewHolder(final View v) {
            super(v);
            // Both views are looked up once per inflated row, so listitem_side_menu must define
            // txt_title and img.
            Title = v.findViewById(R.id.txt_title);
            img = v.findViewById(R.id.img);

        }
    }
}
