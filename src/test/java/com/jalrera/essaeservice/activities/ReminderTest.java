/*
 * Robolectric tests of the meeting reminder flow. A meeting push received by the push service
 * leads the tracking service to schedule an alarm. Firing that alarm opens the alarm screen, which
 * shows the push message and is closed by a swipe that is long enough. A second test checks that
 * the alarm sound is held back when the screen is left in its first seconds, and starts only after
 * the screen is shown again.
 */
package com.jalrera.essaeservice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.SplashScreen;
import com.jalrera.essaeservice.notifications.PushNotificationService;
import com.jalrera.essaeservice.services.TrackingService;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReminderTest extends AppTestBase {

    @Test
    public void aMeetingPushSetsAReminderWhoseAlarmShowsUntilSwipedAway() throws Exception {
        signIn();
        checkIn();
        // The user is subscribed to reminders before tracking starts, so the push below leads to a
        // scheduled alarm.
        PreferenceUtils.changeTheUserReminderSubscription(app, true);
        // The device's default alarm sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);
        idle();
        // The meeting is set to tomorrow at exactly 10:00:00.000, so the "10:00:00 AM" time string
        // sent in the push parses back to meeting's own milliseconds.
        Calendar meeting = Calendar.getInstance();
        meeting.add(Calendar.DAY_OF_MONTH, 1);
        meeting.set(Calendar.HOUR_OF_DAY, 10);
        meeting.set(Calendar.MINUTE, 0);
        meeting.set(Calendar.SECOND, 0);
        meeting.set(Calendar.MILLISECOND, 0);
        Robolectric.buildService(PushNotificationService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "meeting").addData("date", new SimpleDateFormat("dd/MM/yy", Locale.US).format(meeting.getTime()))
                .addData("time", "10:00:00 AM").addData("message", "Meeting with Metro Hardware at 10:00 AM").build());
        idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // No reminder minutes were chosen here, so the 10 minute value applies: the trigger is 10
        // * 60 * 1000 = 600,000 ms before the meeting, that is 9:50 AM.
        assertEquals(meeting.getTimeInMillis() - 10 * 60 * 1000, alarm.getTriggerAtMs());
        // Sending the alarm's pending intent by hand does what the alarm manager would do at the
        // trigger time.
        alarm.operation.send();
        idle();
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(AlaramShowAct.class.getName(), show.getComponent().getClassName());

        AlaramShowAct reminder = Robolectric.buildActivity(AlaramShowAct.class, show).setup().get();
        assertEquals("Meeting with Metro Hardware at 10:00 AM",
                ((TextView) reminder.findViewById(R.id.activity_alaram_show_message_textview_id)).getText().toString());
        // Three seconds are run on the main looper before the swipe label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView swipe = reminder.findViewById(R.id.activity_alaram_show_ok_button_id);
        assertEquals("Swipe right to exit >>", swipe.getText().toString());
        // The label is laid out 1000 px wide and 100 px high, so the touch positions used by swipe
        // fall inside it.
        swipe.layout(0, 0, 1000, 100);
        // A finger lifted at 600 of 1000 px leaves the screen open.
        swipe(swipe, 600);
        assertFalse(reminder.isFinishing());
        // A finger lifted at 800 px finishes the screen, changes its label and opens the splash.
        swipe(swipe, 800);
        assertTrue(reminder.isFinishing());
        assertEquals("Meeting reminder notified", swipe.getText().toString());
        assertEquals(SplashScreen.class.getName(), shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAlarmLeftInItsFirstSecondsSoundsOnlyOnceItShowsAgain() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from here on is recorded, so the test can tell whether the
        // sound was started at all.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<AlaramShowAct> reminder = Robolectric.buildActivity(AlaramShowAct.class,
                new Intent(app, AlaramShowAct.class).putExtra("message", "Meeting with Metro Hardware at 10:00 AM")).setup();
        // The screen is left at once, before its first three seconds have passed.
        reminder.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // No player was created while the screen was stopped, even though three seconds went by.
        assertTrue(players.isEmpty());
        reminder.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After returning and another three seconds, the first player created is playing.
        assertTrue(players.get(0).isPlaying());
    }

    /** A finger put down at the left end, moved right and lifted at x. */
    private static void swipe(TextView button, float x) {
        // All three events share the same down time, so they form one gesture. Touches start at x
        // = 10, move through x / 2 and lift at x, 200 ms after the start, all at y = 50.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x / 2, 50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, 50, 0));
    }
}
