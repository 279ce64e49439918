package com.jalrera.essaeservice.activities;

import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.Window;
import android.view.WindowManager;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.SplashScreen;
import com.jalrera.essaeservice.customwidgits.SwipeButton;
import com.jalrera.essaeservice.customwidgits.SwipeButtonCustomItems;

/**
 * Full-screen reminder that appears over the lock screen and plays the alarm sound until swiped
 * away or the screen stops.
 */
public class AlaramShowAct extends AppCompatActivity {


    private Ringtone ringtone = null;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alaram_show);
        Window window = getWindow();
        // Lets the screen appear over the keyguard. The next flags wake the display and keep it on
        // while visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startTheMediaPlayer();
        //set the message to the text view
        ((AppCompatTextView) findViewById(R.id.activity_alaram_show_message_textview_id)).setText("" + getIntent().getStringExtra("message"));
        swipeButtonStuff();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Silences the sound whenever the screen stops. ringtone is null until the delayed start
        // runs, so a stop in the first 3 seconds drops that start instead.
        handler.removeCallbacksAndMessages(null);
        stopMediaPlayer();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A start dropped by onStop is made again when the screen comes back.
        if (ringtone == null) {
            startTheMediaPlayer();
        }
    }

    private void swipeButtonStuff() {
        SwipeButton swipeButton = findViewById(R.id.activity_alaram_show_ok_button_id);
        SwipeButtonCustomItems swipeButtonCustomItems = new SwipeButtonCustomItems() {
            @Override
            public void onSwipeConfirm() {

                // A confirmed swipe reopens the app through SplashScreen and closes this screen.
                startActivity(new Intent(AlaramShowAct.this, SplashScreen.class));
                finish();
            }
        };
        swipeButtonCustomItems.setButtonPressText("Swipe right to exit >>")
                .setGradientColor1(Color.GRAY)
                .setGradientColor2(0xff666666)
                .setGradientColor2Width(60)
                .setGradientColor3(0xff333333).setPostConfirmationColor(Color.GRAY)
                .setActionConfirmDistanceFraction(0.7)
                .setActionConfirmText("Meeting reminder notified");
        // The button is configured only if the layout provides it.
        if (swipeButton != null) {
            swipeButton.setSwipeButtonCustomItems(swipeButtonCustomItems);
        }
    }

    private void startTheMediaPlayer() {
        // The sound starts 3000 ms after creation, not immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the device's default alarm sound.
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
                ringtone.play();
            }
        }, 3000);

    }

    private void stopMediaPlayer() {
        if (ringtone != null) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
        }
    }
}
