/*
 * Declares the profile contract: fetch the user profile, react to the reminder switch, and set a
 * meeting reminder value. On success the profile fetch returns name, email, mobile, photo URL, a
 * reminder-set flag and an int minutes value.
 */
package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

public interface MyProfileIntractor {

     void reqToGetUserProfile(Context context, UserProfileFetchLisner userProfileFetchLisner);

     /**
      * It takes no listener, so its outcome is not reported through this interface.
      */
     void reqToReminderSwitchButtonChange(Context context);

     void reqToSetTheMeetingReminderValue(int reminderTime, Context context, OnMeetingReminderSetResponse onMeetingReminderSetResponse);

    interface UserProfileFetchLisner {
        void OnUserProfileFetchSuccess(String name , String email, String mobile, boolean isReminderSet, int minutes, String photoUrl);
        void OnUserProfileFetchFail(String message, String title, boolean isException);
        /**
         * A third outcome besides success and failure. It receives only a message string.
         */
        void OnSessionLost(String message);

    }

    interface OnMeetingReminderSetResponse {
        /**
         * Success returns an int val beside the message.
         */
        void OnMeetingReminderSetSuccess(String message, int val);
        void OnMeetingReminderSetFail(String message, String title, boolean isException);

    }





}
