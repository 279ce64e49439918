/*
 * Robolectric tests of the profile screen. With a session, the test checks the shown user fields
 * and the server picture. It then checks that the reminder switch and the minutes picker are saved
 * in preferences and broadcast in that order. Last, it checks that the already running tracking
 * service uses the new minutes when it schedules a meeting alarm. Without a session, the screen
 * shows the session-lost toast, opens the splash and finishes.
 */
package com.jalrera.essaeservice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.NumberPicker;

import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.SplashScreen;
import com.jalrera.essaeservice.services.TrackingService;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyProfileTest extends AppTestBase {

    @Test
    public void profileShowsTheSessionAndTheReminderChoiceReachesTracking() throws Exception {
        signIn();
        checkIn();
        // The tracking service is created before the profile screen so that it is already running
        // to receive the profile's broadcasts and the meeting broadcast later in this test.
        Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();

        assertEquals("Asha Rao", text(profile, R.id.activity_my_profile_user_name_id));
        assertEquals("asha@example.com", text(profile, R.id.activity_my_profile_email_id));
        assertEquals("9876543210", text(profile, R.id.activity_my_profile_mobile_id));
        // The trailing space is part of the label text, and 10 is the reminder minutes value
        // before any change, matching the picker's starting value below.
        assertEquals("10 min early ", text(profile, R.id.activity_my_profile_reminder_time_id));
        // the picture named in the session comes from the server (a 96 px square)
        CircleImageView picture = profile.findViewById(R.id.activity_my_profile_image_id);
        // The picture is loaded asynchronously, so the test polls until the view holds a bitmap of
        // the server's 96 pixel width rather than a placeholder.
        await(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 96);

        profile.findViewById(R.id.activity_reminder_switch_id).performClick();
        idle();
        assertEquals("Reminder turned ON for next upcoming meetings", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceUtils.isUserSubScribedToReminder(app));

        profile.findViewById(R.id.activity_my_profile_change_time_id).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker minutes = dialog.findViewById(R.id.period_dialog_min_numpicker);
        // The picker allows 10 to 120 minutes and opens on the saved value, 10.
        assertEquals(10, minutes.getMinValue());
        assertEquals(120, minutes.getMaxValue());
        assertEquals(10, minutes.getValue());
        minutes.setValue(30);
        // Only the Done button saves the value. Setting the picker alone changes neither the
        // preference nor the label.
        dialog.findViewById(R.id.period_dialog_done).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(30, PreferenceUtils.getMeetingReminderMin(app));
        assertEquals("30 min early ", text(profile, R.id.activity_my_profile_reminder_time_id));

        List<Intent> told = broadcasts("BROADCAST_FROM_MY_PROFILE");
        // Exactly two broadcasts are expected, the switch first and the time change second,
        // matching the order of the clicks above.
        assertEquals(2, told.size());
        assertEquals("BROADCAST_FOR_MY_PROFILE_ALARAM_ON_OFF_ACTION", told.get(0).getStringExtra("FLAG_ACTION"));
        assertTrue(told.get(0).getBooleanExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON", false));
        assertEquals("BROADCAST_FOR_MY_PROFILE_ALARAM_TIME_CHANGE_ACTION", told.get(1).getStringExtra("FLAG_ACTION"));
        assertEquals(30, told.get(1).getIntExtra("BROADCAST_INT_VALUE_SET_REMINDER_IN_SERVICE", 0));

        // tracking started with reminders off; now a meeting this time tomorrow gets an alarm 30 min before
        long meeting = System.currentTimeMillis() / 1000 * 1000 + 24 * 3600 * 1000L;
        // The date and time strings are cut to whole seconds by the "h:mm:ss a" format. That is
        // why meeting was rounded down to a whole second above, so the parsed time equals meeting
        // exactly.
        app.sendBroadcast(new Intent("BROADCAST_FROM_NOTIFICATION_TO_TRACK_SERVICE").putExtra("message", "Meeting with Metro Hardware")
                .putExtra("date", new SimpleDateFormat("dd/MM/yy", Locale.US).format(meeting))
                .putExtra("time", new SimpleDateFormat("h:mm:ss a", Locale.US).format(meeting)));
        idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With 30 minutes chosen, the alarm fires 30 * 60 * 1000 = 1,800,000 ms before the
        // meeting. That proves the service took the broadcast value and not the earlier default of
        // 10.
        assertEquals(meeting - 30 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void withoutASessionTheProfileEndsAtTheSplash() {
        // No signIn here, so the screen starts without a session.
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();

        assertEquals(app.getString(R.string.SessionLost), ShadowToast.getTextOfLatestToast());
        assertEquals(SplashScreen.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }
}
