/*
 * Turns incoming Firebase data pushes into a system notification whose tap opens MainActivity_User
 * with the push's order type as an extra. onMessageReceived reads data_order_type, picks the
 * extras and a request code for that type, and wraps the intent in a PendingIntent. It then hands
 * that PendingIntent, data_title and data_body to sendNotification. A completed order is also sent
 * to in-app receivers as a local broadcast through the broadcaster set up in onCreate. Token
 * refreshes are passed to AppsFlyer's updateServerUninstallToken.
 */
package com.selmenex.user.Messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Models.My_Orders;
import com.selmenex.user.Utils.AppConstants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set once in onCreate and used only in onMessageReceived, to send the completed-order
     * broadcast within the app's process.
     */
    private LocalBroadcastManager broadcaster;

    @Override
    public void onCreate() {
        // The service framework calls onCreate before it delivers any message, so broadcaster is
        // ready when the completed-order branch needs it.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Only pushes with a data payload produce a notification; a push that carries only a
        // notification block is just logged further down.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // CLEAR_TOP closes any activities above an existing MainActivity_User instead of
            // stacking a new copy on them. The isFromNotification extra uses its constant as both
            // key and value and marks the launch as coming from a push.
            Intent notfiyIntent = new Intent(this, MainActivity_User.class);
            notfiyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notfiyIntent.putExtra(AppConstants.isFromNotification, AppConstants.isFromNotification);
            // Stays null when the type is unknown or the lookup below throws; the notification is
            // then shown without a tap action.
            PendingIntent pendingIntent = null;
            try {
                // Each order type gets its own request code, so pending intents of different types
                // are kept apart.
                int requestCode = 1;
                // A push without data_order_type gives null here, so trim() throws into the outer
                // catch and pendingIntent stays null.
                String data_order_type = remoteMessage.getData().get("data_order_type");
                if (data_order_type.trim().equals("order")) {
                    try {
                        String myOrders = remoteMessage.getData().get("order");
                        // The order arrives as a JSON string under the "order" key. Gson returns
                        // null for a missing key, which sends control to the else branch below.
                        My_Orders mOrder = new Gson().fromJson(myOrders, My_Orders.class);
                        if (mOrder != null) {
                            // Only a completed order is handled here. A null status throws into
                            // the catch below. Any other status adds no type extra and keeps
                            // request code 1.
                            if (mOrder.status.equals(AppConstants.Status_Completed)) {
                                // Receivers registered for the "MyData" action get the whole order
                                // under the NOTIFICATION_TYPE_ORDER_COMPLETE key. The notification
                                // intent carries only the type and the order's uuid.
                                Intent intent = new Intent("MyData");
                                intent.putExtra("data_order_type", AppConstants.NOTIFICATION_TYPE_ORDER_COMPLETE);
                                intent.putExtra(AppConstants.NOTIFICATION_TYPE_ORDER_COMPLETE, mOrder);
                                broadcaster.sendBroadcast(intent);
                                notfiyIntent.putExtra("data_order_type", AppConstants.NOTIFICATION_TYPE_ORDER_COMPLETE);
                                requestCode = 6;
                                notfiyIntent.putExtra("uuid", mOrder.uuid);
                            }
                        } else {
                            // An "order" push whose payload parses to nothing falls back to the
                            // plain "order" type with request code 1.
                            notfiyIntent.putExtra("data_order_type", "order");
                            requestCode = 1;
                        }
                    } catch (Exception e) {
                        notfiyIntent.putExtra("data_order_type", "order");
                        requestCode = 1;
                    }
                } else if (data_order_type.trim().equals("assignedOrder")) {
                    notfiyIntent.putExtra("data_order_type", "assignedOrder");
                    requestCode = 2;
                } else if (data_order_type.trim().equals("revokedOrder")) {
                    notfiyIntent.putExtra("data_order_type", "revokedOrder");
                    requestCode = 3;
                } else if (data_order_type.trim().equals("delayedOrder")) {
                    notfiyIntent.putExtra("data_order_type", "delayedOrder");
                    // A delayed order's JSON sits under its own "delayedOrder" key, and its uuid
                    // goes into key_uuid, not the uuid extra used for completed orders. A parse
                    // error here escapes to the outer catch.
                    String myOrders = remoteMessage.getData().get("delayedOrder");
                    My_Orders myorders = new Gson().fromJson(myOrders, My_Orders.class);
                    if (myorders != null) {
                        notfiyIntent.putExtra("key_uuid", myorders.uuid);
                    }
                    requestCode = 4;
                } else if (data_order_type.trim().equals("general")) {
                    notfiyIntent.putExtra("data_order_type", "general");
                    requestCode = 5;
                } else {
                    // Any other type gives no intent and so no PendingIntent; the notification
                    // still appears, but tapping it opens nothing.
                    notfiyIntent = null;
                }
                if(notfiyIntent!=null)
                {
                    // FLAG_ONE_SHOT lets this intent be sent only once. FLAG_UPDATE_CURRENT gives
                    // a pending one of the same request code this push's extras.
                    pendingIntent = PendingIntent.getActivity(this , requestCode, notfiyIntent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } catch (Exception e) {
                // Errors are swallowed here, and the notification is still posted below without a
                // content intent.
                e.getMessage();
            }
            try {
                // Title and body come from the data payload, not from the notification block;
                // either is null when its key is missing.
                String title = remoteMessage.getData().get("data_title");
                String message = remoteMessage.getData().get("data_body");
                sendNotification(message, title,pendingIntent);
            } catch (Exception e) {

            }
        }
        // The notification block, if present, is only logged; this method never builds a
        // notification from it.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called with each new registration token; here the token is passed only to AppsFlyer.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }

    /**
     * Posts the notification on the channel named by default_notification_channel_id, with the
     * default notification sound, and repeats the body in expandable big-text style. The
     * PendingIntent is optional.
     */
    private void sendNotification(String messageBody, String title , PendingIntent pendingIntent) {

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification from the shade once the user taps it.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_foreground)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_foreground))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        if(pendingIntent!=null)
        {
            notificationBuilder.setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id keeps the user's settings for
            // it, so running this on every message is allowed.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Gas Jockey Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 makes each new push replace the previous notification instead of
        // appearing beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
