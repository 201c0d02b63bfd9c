/*
 * Renders notifications as rows with a title, a description, a formatted creation time and an icon
 * chosen by notification type. It only displays data: no click handlers are set. The list passed
 * to the constructor is read directly on each bind and each size query.
 */
package com.selmenex.user.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmenex.R;
import com.selmenex.user.Models.Notification_Model;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.StaticMethods;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    private static final String TAG = NotificationsAdapter.class.getSimpleName();
    private List<Notification_Model> mItems;
    View v;
    Context context;

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    public NotificationsAdapter(Context context, List<Notification_Model> items) {
        this.mItems = items;
        this.context = context;

    }

    @NonNull
    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int view_type) {
        v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_notification, viewGroup, false);
        return new NotificationsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationsAdapter.ViewHolder viewHolder, int position) {
        Log.v(TAG, "onBindViewHolder()");
        final Notification_Model SingleNotification = mItems.get(position);

        // The "" prefix turns a null title or description into the text "null" rather than
        // throwing.
        viewHolder.Title.setText("" + SingleNotification.getNotificationTitle());
        viewHolder.Description.setText("" + SingleNotification.getNotificationDescription());
        // getDateCreated is treated as ticks and formatted with the shared DATETIMEFORMART pattern
        // through StaticMethods.getDateFromTicks.
        viewHolder.Time.setText("" + StaticMethods.getDateFromTicks(SingleNotification.getDateCreated(), AppConstants.DATETIMEFORMART));

        // The type is trimmed and then compared case-sensitively, so " Order " gets the order icon
        // while "order" or any other value gets the general icon. A null type throws here.
        if (SingleNotification.getNotificationType().trim().equals("Order")) {
            viewHolder.imageView9.setImageResource(R.mipmap.icon_order_notification);
        } else {
            viewHolder.imageView9.setImageResource(R.mipmap.icon_general_notification);
        }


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

    public Notification_Model getItem(int position) {

        return mItems.get(position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Title, Description, Time;
        public ImageView imageView9;

        ViewHolder(final View v) {
            super(v);
            // The layout's generic ids map as follows: textView5 holds the title, textView9 the
            // description and textView12 the time.
            Title = v.findViewById(R.id.textView5);
            Description = v.findViewById(R.id.textView9);
            Time = v.findViewById(R.id.textView12);
            imageView9 = v.findViewById(R.id.imageView9);
        }
    }
}
