/*
 * Turns Firebase push messages into system notifications that open SplashActivity with the
 * message's type and id as extras, and saves each refreshed registration token in default shared
 * preferences. onMessageReceived drops a null message and passes the rest to showNotification,
 * which picks the text, creates the channel on Android O and later, and posts the notification.
 */
package org.pelrirel.elmaz.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.activity.SplashActivity;

public class ElmazFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The builder and the channel created on Android O and later must use the same id, or the
     * notification is not shown on those versions.
     */
    private static final String CHANNEL_ID = "elmaz_app_channel_id";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message == null) {
            return;
        }

        showNotification(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        // apply writes asynchronously, so the token may reach storage after this method returns.
        editor.putString("firebaseMessagingToken", token);

        editor.apply();
    }

    private void showNotification(RemoteMessage message) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        Map<String, String> data = message.getData();
        String messageText = data.get("message");
        String type = data.get("type");
        String id = data.get("id");
        // Keys missing from the data payload give null extras, so the opened activity must cope
        // with an absent type or id.
        intent.putExtra("type", type);
        intent.putExtra("id", id);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new message
        // overwrites the type and id extras of any notification still on screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteMessage.Notification notification = message.getNotification();
        // The app name is used only when there is no notification payload at all; a payload
        // without a title yields a null title.
        String title = notification != null ? notification.getTitle() : getString(R.string.elmaz);
        // Text is taken in this order: data "message", then the notification body, then an empty
        // string.
        if (TextUtils.isEmpty(messageText)) {
            messageText =
                    notification != null && !TextUtils.isEmpty(notification.getBody()) ? notification.getBody() : "";
        }

        // The vibrate pattern {0, 1000, 1000} means no delay, vibrate 1000 ms, then pause 1000 ms;
        // on Android O and later the channel settings govern sound and vibration instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(title)
                .setContentText(messageText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{0, 1000, 1000})
                .setContentIntent(
                        pendingIntent
                );

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every message; creating it again with the same id does not add
        // a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0, builder.build());
    }
}
