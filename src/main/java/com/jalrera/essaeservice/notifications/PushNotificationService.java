package com.jalrera.essaeservice.notifications;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.SplashScreen;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.Map;

/**
 * The app's push handler. A push carries plain data keys:
 * - "type" "meeting": a scheduled meeting, with "message", "date" (dd/MM/yy) and "time"
 * (h:mm:ss a). It is shown, and passed to TrackingService, which sets the reminder.
 * - "type" "auto_checkout": the server has checked the user out; the app checks out as
 * SplashScreen does for a stale check-in, and NavigationActivity resets its button.
 * A new token is kept for the next login's RegistrationID.
 */
public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if ("meeting".equals(data.get("type"))) {
            Intent intent = new Intent("BROADCAST_FROM_NOTIFICATION_TO_TRACK_SERVICE");
            intent.putExtra("date", data.get("date"));
            intent.putExtra("time", data.get("time"));
            intent.putExtra("message", data.get("message"));
            sendBroadcast(intent);
            CommNotifications.notifyy(this, getString(R.string.app_name), CommonFunc.generateRamdomNoForAlaram(), data.get("message"), getString(R.string.app_name));
        } else if ("auto_checkout".equals(data.get("type"))) {
            SplashScreen.checkAutoCheckOutAppSide(this, true);
            sendBroadcast(new Intent("AUTO_CHECKOUT_NOTIFICATION_INTENT_FILTER_NAME"));
        }
    }

    @Override
    public void onNewToken(String token) {
        PreferenceUtils.addFirebaseTokenToSharedPreference(this, token);
    }
}
