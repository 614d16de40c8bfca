// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), which is
// not served here. Nothing delivers pushes; a test or run hands a RemoteMessage to
// onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
