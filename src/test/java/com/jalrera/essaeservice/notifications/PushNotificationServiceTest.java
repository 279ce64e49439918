package com.jalrera.essaeservice.notifications;

import static com.jalrera.essaeservice.basicactivities.NavigationActivityTest.startNavigation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.services.TrackingService;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;

public class PushNotificationServiceTest extends AppTestBase {

    private void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("essae@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.buildService(PushNotificationService.class).create().get().onMessageReceived(message.build());
        idle();
    }

    private String shownText(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("NormalNotification", id).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void aMeetingPushSetsTheReminderOnDuty() throws Exception {
        signIn();
        checkIn();
        PreferenceUtils.changeTheUserReminderSubscription(app, true);
        Robolectric.buildService(TrackingService.class, new Intent(app, TrackingService.class)).create().startCommand(0, 1);
        idle();

        long meeting = System.currentTimeMillis() / 1000 * 1000 + 24 * 3600 * 1000L;
        push("type", "meeting", "message", "Meeting with Sunrise Traders",
                "date", new SimpleDateFormat("dd/MM/yy").format(meeting),
                "time", new SimpleDateFormat("h:mm:ss a").format(meeting));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(meeting - 10 * 60 * 1000, alarm.getTriggerAtMs());
        assertEquals("Meeting with Sunrise Traders", shadowOf(alarm.operation).getSavedIntent().getStringExtra("message"));
    }

    @Test
    public void anAutoCheckOutPushChecksTheUserOut() {
        signIn();
        checkIn();
        Button button = startNavigation(app).get().findViewById(R.id.fragment_home_check_in_out);
        assertEquals("Check-Out", button.getText().toString());

        push("type", "auto_checkout");
        assertEquals("Check-In", button.getText().toString());
        assertNull(PreferenceUtils.getCheckedInUserAttenceId(app));
        assertEquals("Hi, You have checked out for the day automatically", shownText(404));
    }
}
