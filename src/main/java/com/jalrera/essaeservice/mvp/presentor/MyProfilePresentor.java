/*
 * Declares loading the profile, reacting to the reminder switch and setting a reminder value from
 * an int interval.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;

public interface MyProfilePresentor {

    public void getTheUserProfile(Context context);

    public void onReminderSwitchButtonChecked(Context context);

    public void setTheReminderMinValue(int interval, Context context);

}
