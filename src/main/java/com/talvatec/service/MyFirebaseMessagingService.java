/*
 * Turns incoming Firebase data messages into a stored order record and a system notification.
 * onMessageReceived passes the "price" entry of a non-empty data payload through sendNotification
 * to generateNotification. generateNotification parses that entry as JSON, writes it through
 * NotificationDbManager and then posts a notification that opens HomeActivity. The static fields
 * are shared by all instances. mContext must be set in onMessageReceived before
 * generateNotification builds the database manager. notify_msg and order_type are filled during
 * parsing and read when the notification is built.
 */
package com.talvatec.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.database.NotificationDbManager;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static NotificationDbManager notificationDbManager;
    private static String notify_msg = "";
    private static Context mContext;
    private static String order_type = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        mContext = MyFirebaseMessagingService.this;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().get("price"));
            // Only the "price" entry is read; it is parsed as a JSON object holding the order
            // fields, and other payload keys are ignored.
            String strNotificationData = remoteMessage.getData().get("price");
            try {
                sendNotification(strNotificationData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendNotification(String msg) {
        Log.e("Notification msg:", msg);
        generateNotification(MyFirebaseMessagingService.this, msg, "",
                "Daily Meals");
    }

    private void generateNotification(Context context, String message,
                                      String jsonStr, String sub) {
        // optString returns an empty string for a missing key, so absent fields become empty text
        // rather than an exception.
        String tokenid = "", restaurant = "", type = "", order_date = "", order_quantity = "", package_type = "";
        try {
            JSONObject jobject = new JSONObject(message);
            order_date = jobject.optString("order_date");
            tokenid = jobject.optString("tokenid");
            restaurant = jobject.optString("restaurant");
            type = jobject.optString("type");
            order_quantity = jobject.optString("quantity");
            package_type = jobject.optString("package");

            order_type = "";
            // Type "1" maps to Lunch and "2" to Dinner; any other value leaves order_type empty.
            // Example: type "2", tokenid "T7" and restaurant "R" give "Your token Id T7 for Dinner
            // at R.".
            if (type.equals("1")) {
                order_type = "Lunch";
            } else if (type.equals("2")) {
                order_type = "Dinner";
            }

            notify_msg = "Your token Id " + tokenid + " for " + order_type + " at " + restaurant + ".";

            notificationDbManager = new NotificationDbManager(mContext);
            notificationDbManager.deleteTokenId(tokenid);
            notificationDbManager.insertNotification(restaurant, type, tokenid, order_date, order_quantity, package_type);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return;
        }


        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setSmallIcon(icon).setContentTitle(sub)
                .setContentText(notify_msg).setSound(alarmSound)
                .setAutoCancel(true);

        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.putExtra("status","true");
        // CLEAR_TOP with SINGLE_TOP delivers the intent to a running HomeActivity instead of
        // stacking a new copy above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context,
                (int) when, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(intent);
        // The id is the current time in milliseconds cast to int, so messages handled at different
        // moments show as separate notifications and do not replace each other.
        notificationManager.notify((int) System.currentTimeMillis(),
                mBuilder.build());
    }

}
