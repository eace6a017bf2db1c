/*
 * Turns incoming FCM data messages into system notifications that open HomeActivity.
 * onMessageReceived copies the type, title, message, subject and id entries out of the data map.
 * Only for a logged-in user, it passes them to sendNotification, which packs type, subject and id
 * into the launch intent and posts the notification under a random id. playNotificationSound plays
 * a raw resource from the app package and is not called from onMessageReceived.
 */
package com.norvivel.app.user.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvivel.app.user.AppController;
import com.norvivel.app.user.R;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.user.utils.UserPreferences;

import java.util.Map;
import java.util.Random;

/**
 * FCM Messaging service (Receive push notifications, and construct them into the notifications
 * bar)
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingServ";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e(TAG, "onMessageReceived: " + remoteMessage.getData());

        Map<String, String> mData = remoteMessage.getData();

        // Map.get returns null for a key the message lacks, so these empty defaults are
        // overwritten with null rather than kept.
        String type = "";
        String title = "";
        String msg = "";
        String subject = "";
        String id = "";
        try {
            type = mData.get("type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            title = mData.get("title");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            msg = mData.get("message");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            subject = mData.get("subject");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            id = mData.get("id");
        } catch (Exception e) {
            e.printStackTrace();
        }


        //check if user is logged in or not
        UserPreferences mUserPreferences = AppController.getInstance().getUserPreferences();
        // Messages that arrive while nobody is logged in are dropped without any notification.
        if (mUserPreferences.isLoggedIn()) {
            sendNotification(title, msg, type, subject, id);
        }
    }

    /**
     * Create and show a notification that has an action button.
     */
    public void sendNotification(String title, String message, String type, String subject, String id) {
        Intent intent = new Intent(this, HomeActivity.class);

        intent.putExtra("type", type);
        intent.putExtra("subject", subject);
        intent.putExtra("id", id);

        // Ids range from 0 to 1999. Posting under an id that is still shown replaces that
        // notification instead of adding a new one.
        final int notificationId = new Random().nextInt(2000);

        // The notification id as request code gives each notification its own PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);

        // The vibration pattern waits 500 ms, vibrates 500, pauses 500, vibrates 500 and pauses
        // 500. Tapping the body and tapping the action button both fire the same pIntent, and
        // auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.alt_launcher)
                .setTicker(message)
                .setContentTitle(title)
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(message)
                .addAction(R.drawable.refresh, "Action Button", pIntent)
                .setContentIntent(pIntent)
                .setAutoCancel(true);


        NotificationManager notificationmanager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationmanager.notify(notificationId, builder.build());

    }

    /**
     * Plays a sound on receiving a notification.
     */
    public void playNotificationSound() {
        try {
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + AppController.getInstance().getApplicationContext().getPackageName() +
                    "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(AppController.getInstance().getApplicationContext(), alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
