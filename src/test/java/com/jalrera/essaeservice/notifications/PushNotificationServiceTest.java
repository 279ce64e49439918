/*
 * Checks that an FCM data message with type "auto_checkout" checks the signed-in user out. The
 * service is built directly and handed a RemoteMessage, then the home screen button, the stored
 * attendance id and the posted notification are each checked.
 */
package com.jalrera.essaeservice.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Button;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A meeting push (the reminder it sets, its alarm and screen) is ReminderTest's. */
public class PushNotificationServiceTest extends AppTestBase {

    @Test
    public void anAutoCheckOutPushChecksTheUserOut() {
        signIn();
        checkIn();
        // The button reads Check-Out after checkIn, which sets up the change the push should
        // reverse.
        Button button = startNavigation().get().findViewById(R.id.fragment_home_check_in_out);
        assertEquals("Check-Out", button.getText().toString());

        // Only the "type" data entry is set; onMessageReceived is called directly rather than
        // through FCM delivery.
        Robolectric.buildService(PushNotificationService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("essae@fcm.googleapis.com").addData("type", "auto_checkout").build());
        // The button updates only after the main looper runs.
        idle();
        assertEquals("Check-In", button.getText().toString());
        assertNull(PreferenceUtils.getCheckedInUserAttenceId(app));
        // The notification is looked up by tag "NormalNotification" and id 404.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("NormalNotification", 404);
        assertEquals("Hi, You have checked out for the day automatically", notice.extras.getString(Notification.EXTRA_TEXT));
    }
}
