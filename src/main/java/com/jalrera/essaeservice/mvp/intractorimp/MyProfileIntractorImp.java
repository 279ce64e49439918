/*
 * Serves the profile screen from locally stored session data, with no network calls. It reads the
 * profile from the session SharedPreferences file and passes it to the listener. It toggles the
 * meeting reminder and sets the reminder lead time in minutes, saving each change through
 * PreferenceUtils. Both changes send a broadcast with the action "BROADCAST_FROM_MY_PROFILE" and a
 * FLAG_ACTION extra, and a receiver tells them apart by that extra. The class keeps no state, so
 * its methods can be called in any order.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.mvp.intractor.MyProfileIntractor;
import com.jalrera.essaeservice.utils.PreferenceUtils;

public class MyProfileIntractorImp implements MyProfileIntractor {

    @Override
    public void reqToGetUserProfile(Context context, UserProfileFetchLisner userProfileFetchLisner) {
        // All six values come from the same private preferences file, with defaults of "NA", false
        // or 0 when a key is missing; the argument order must match the listener's parameter
        // order.
        if (PreferenceUtils.checkUserisLogedin(context)) {
            userProfileFetchLisner.OnUserProfileFetchSuccess(
                    context.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE)
                    .getString("SESSION_PREFERENCE_FULLNAME","NA"),
                    context.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE)
                            .getString("SESSION_PREFERENCE_EMAIL","NA"),
                    context.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE)
                            .getString("SESSION_PREFERENCE_MOBILE_NO","NA"),
                    context.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE)
                            .getBoolean("SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN",false),
                    context.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE)
                            .getInt("SESSION_PREFERENCE_IS_REMINDER_TIME_INT",0),
                    context.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE)
                            .getString("SESSION_PREFERENCE_PROFILE_PIC","NA")
                    );
        } else {
            userProfileFetchLisner.OnSessionLost(context.getString(R.string.SessionLost));
        }
    }

    @Override
    public void reqToReminderSwitchButtonChange(Context context) {

        // Both broadcasts share this action, so FLAG_ACTION tells a receiver whether to read the
        // boolean on/off extra or the int minutes extra.
        Intent intent = new Intent("BROADCAST_FROM_MY_PROFILE");
        intent.putExtra("FLAG_ACTION",
                "BROADCAST_FOR_MY_PROFILE_ALARAM_ON_OFF_ACTION");


        String msg;
        // Flips the stored subscription and sends the same new value in the extra; for example, a
        // subscribed user is stored as false, the extra is false, and the toast reads "Reminder
        // turned OFF".
        if (PreferenceUtils.isUserSubScribedToReminder(context)) {
            //if already enabelled turn it off
            PreferenceUtils.changeTheUserReminderSubscription(context,false);
            intent.putExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON",false);
            msg = "Reminder turned OFF";
        } else {
            //if already disabled turn it on
            PreferenceUtils.changeTheUserReminderSubscription(context,true);
            intent.putExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON",true);
            msg = "Reminder turned ON for next upcoming meetings";
        }

        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
        context.sendBroadcast(intent);
    }

    @Override
    public void reqToSetTheMeetingReminderValue(int value, Context context, OnMeetingReminderSetResponse onMeetingReminderSetResponse) {

        // The new minutes are saved before the broadcast is sent, so the preference already holds
        // them by then; the value is not checked, and 15 produces "...reminder 15 min early...".
        PreferenceUtils.changeUserMeetReminderValue(context,value);

        Intent intent = new Intent("BROADCAST_FROM_MY_PROFILE");
        intent.putExtra("FLAG_ACTION",
                "BROADCAST_FOR_MY_PROFILE_ALARAM_TIME_CHANGE_ACTION");
        intent.putExtra("BROADCAST_INT_VALUE_SET_REMINDER_IN_SERVICE",value);
        context.sendBroadcast(intent);

        onMeetingReminderSetResponse.OnMeetingReminderSetSuccess("You will get a meeting reminder "+value+
         " min early before meeting starts for upcoming meetings",value);
    }
}
