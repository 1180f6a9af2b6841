/*
 * Turns each incoming GCM push into a system notification. onMessageReceived logs the sender and
 * payload and passes the Bundle to sendNotification. sendNotification reads the "message",
 * "title", "action_code" and "order_id" keys into this service's fields and the static
 * Orderdetails.order_id. It forwards them to Notification.parsedata when that is set, stores the
 * raw message in the "myPref" preferences, and posts a notification whose tap opens ViewOrder or
 * Notification.
 */
package com.belnonor.hungerzones.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.belnonor.hungerzones.Notification;
import com.belnonor.hungerzones.Orderdetails;
import com.belnonor.hungerzones.R;
import com.belnonor.hungerzones.ViewOrder;
import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Each message overwrites these fields, so they only hold the most recent push's values.
     */
    String title = "", actionCode = "", order_id = "";
    public static boolean dialognodismiss = false;

    @Override
    public void onMessageReceived(String from, Bundle data) {

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "ResultsGCM: " + data.toString());
        sendNotification(data);

    }

    private void sendNotification(Bundle data) {

        // This call sits outside the try block, so a payload without "message" throws here and no
        // notification is posted.
        String message = data.get("message").toString();
        String delimiter = "\"";
        // The message is split on double quotes only so each piece can be logged; the pieces are
        // not used afterwards.
        String[] arr = message.split(delimiter);
        for (int i = 0; i < arr.length; i++) {
            Log.e("arr", arr[i]);
        }

        Log.e("message", data.getString("message") + "");


        final String msg = data.getString("message");
        title = data.getString("title");
        actionCode = data.getString("action_code");
        Orderdetails.order_id = data.getString("order_id");
        order_id = data.getString("order_id");


        try {
            Log.e("message", msg + "");


            // The parser only receives the push when Notification.parsedata has been set;
            // otherwise the notification below is the only result.
            if (Notification.parsedata != null)
                Notification.parsedata.pushparser(title, msg, actionCode, order_id, getApplicationContext());


            // The raw message is saved under "id" and commit writes it synchronously.
            SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("id", data.getString("message"));
            Log.e("upcomingfragment", "==" + data.getString("message"));
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent intent;
        // An action_code of "1" opens ViewOrder, and any other value, such as "2", opens
        // Notification. A missing action_code leaves this null and throws here.
        if (actionCode.equalsIgnoreCase("1")) {
            intent = new Intent(this, ViewOrder.class);
        } else {
            intent = new Intent(this, Notification.class);
        }


        // With FLAG_ONE_SHOT the pending intent can be sent only once, so the tap works a single
        // time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setColor(getResources().getColor(R.color.primary_text_color))
                .setSmallIcon(R.drawable.notif)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                .setContentTitle(title)
                .setContentText(msg)
                .setTicker(msg)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new push replace the notification still showing from the
        // previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
