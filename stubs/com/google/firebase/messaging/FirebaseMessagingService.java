/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (its dependencies are not
 * served here; the real one receives pushes from Google's servers): a plain Service base for the
 * app's push handler. The push itself is the host's part: a test hands a RemoteMessage to
 * onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
