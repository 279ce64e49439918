/*
 * Shows the user's profile and lets them switch a meeting reminder on or off and change its lead
 * time, all through a MyProfilePresentor created in onCreate. onCreate asks the presenter for the
 * profile, which comes back through setTheMyprofileData. The change-time row opens a number dialog
 * whose value goes to the presenter, which replies with OnMeetingReminderSetSucccess or
 * OnMeetingReminderSetFail. forceCloseTheUser wipes app data and restarts from the splash screen.
 */
package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.SplashScreen;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.mvp.presentor.MyProfilePresentor;
import com.jalrera.essaeservice.mvp.presentorimp.MyProfilePresentorImp;
import com.jalrera.essaeservice.mvp.views.MyProfileView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyProfile extends SupportActivity implements View.OnClickListener, MyProfileView {

    private MyProfilePresentor myProfilePresentor = null;

    /**
     * Lets the user pick a reminder lead time between 10 and 120 minutes, starting from the value
     * saved in preferences.
     */
    private void showPeriodDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.period_dialog);
        dialog.findViewById(R.id.period_dialog_close_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final NumberPicker minPicker = dialog.findViewById(R.id.period_dialog_min_numpicker);
        minPicker.setMinValue(10);
        minPicker.setMaxValue(120);
        minPicker.setFocusable(false);
        minPicker.setFocusableInTouchMode(false);

        minPicker.setValue(PreferenceUtils.getMeetingReminderMin(this));

        dialog.findViewById(R.id.period_dialog_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the presenter call, and the new value reaches the
                // screen only through the success callback.
                dialog.dismiss();
                myProfilePresentor.setTheReminderMinValue(minPicker.getValue(), MyProfile.this);
            }
        });
        dialog.show();
    }

    @Override
    public void OnMeetingReminderSetFail(String message, String title, boolean canceable) {
        CommonFunc.commonDialog(MyProfile.this, title, message, canceable, MyProfile.this,findViewById(R.id.activity_my_profile_top_view_id));
    }

    @Override
    public void OnMeetingReminderSetSucccess(String message, int minInt) {
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_LONG).show();
        ((AppCompatTextView) findViewById(R.id.activity_my_profile_reminder_time_id)).setText(minInt + " min early ");
    }

    @Override
    public void forceCloseTheUser(String message) {
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
        // The app restarts at the splash screen only when the reset reports success.
        // finishAffinity then closes this activity and those beneath it in the task.
        if (CommonFunc.resetTheAppData(this)) {
            Intent intent = new Intent(this, SplashScreen.class);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_my_profile_change_time_id: {
                showPeriodDialog();
                break;
            }

            // A SwitchCompat has already flipped its own checked state when the click listener
            // runs; the presenter decides what follows.
            case R.id.activity_reminder_switch_id: {
                myProfilePresentor.onReminderSwitchButtonChecked(this);
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout contentRelativeLayout = findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_my_profile, contentRelativeLayout);
        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The presenter must exist before the profile request and before any click can reach
        // onClick.
        myProfilePresentor = new MyProfilePresentorImp(this);
        myProfilePresentor.getTheUserProfile(this);

        findViewById(R.id.activity_my_profile_change_time_id).setOnClickListener(this);
        findViewById(R.id.activity_reminder_switch_id).setOnClickListener(this);

    }


    /**
     * Fills every text field and the switch at once. The picture is fetched separately and set
     * only when Glide delivers a bitmap.
     */
    @Override
    public void setTheMyprofileData(String fullName, String officialEmailID, String mobileNumber, boolean isEmpProfileReminder, int empProfileReminderDuration, String empProfilePics) {

        ((AppCompatTextView) findViewById(R.id.activity_my_profile_user_name_id)).setText(String.valueOf(fullName));
        ((AppCompatTextView) findViewById(R.id.activity_my_profile_email_id)).setText(String.valueOf(officialEmailID));
        ((AppCompatTextView) findViewById(R.id.activity_my_profile_mobile_id)).setText(String.valueOf(mobileNumber));
        ((SwitchCompat) findViewById(R.id.activity_reminder_switch_id)).setChecked(isEmpProfileReminder);
        ((AppCompatTextView) findViewById(R.id.activity_my_profile_reminder_time_id)).setText(empProfileReminderDuration + " min early ");

        // Loads the picture as a bitmap into a plain target and sets it on the circular image view
        // by hand. The profile's file name is appended to the base address, and serverUrl
        // processes the result first.
        Glide.with(MyProfile.this)
                .asBitmap()
                .load(com.jalrera.essaeservice.utils.ServerConnectionUtils.serverUrl("https://accounts.example/app/images/ProfileIcon/".concat(String.valueOf(empProfilePics))))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        if (bitmap != null) {
                            ((CircleImageView) findViewById(R.id.activity_my_profile_image_id)).setImageBitmap(bitmap);
                        }
                    }
                });
    }
}
