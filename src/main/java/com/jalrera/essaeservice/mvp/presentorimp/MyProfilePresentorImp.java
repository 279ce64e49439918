/*
 * Loads the user's profile and changes the meeting-reminder setting through a
 * MyProfileIntractorImp that it creates itself. Unlike the other presenters, it neither checks
 * connectivity nor shows or hides a progress dialog. Results from the interactor go straight to
 * the matching MyProfileView method. A failed profile fetch and a failed reminder setting both
 * arrive at OnMeetingReminderSetFail.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;

import com.jalrera.essaeservice.mvp.intractor.MyProfileIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.MyProfileIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.MyProfilePresentor;
import com.jalrera.essaeservice.mvp.views.MyProfileView;

public class MyProfilePresentorImp implements MyProfilePresentor, MyProfileIntractor.OnMeetingReminderSetResponse, MyProfileIntractor.UserProfileFetchLisner {

    private MyProfileView myProfileView                 =   null;
    private MyProfileIntractor myProfileIntractor       =   null;

    public MyProfilePresentorImp(MyProfileView myProfileView)
    {
        this.myProfileView          =   myProfileView;
        myProfileIntractor          =   new MyProfileIntractorImp();
    }

    @Override
    public void onReminderSwitchButtonChecked(Context context) {
        // Passes only the context and no listener, unlike the profile fetch and the reminder-value
        // request.
        myProfileIntractor.reqToReminderSwitchButtonChange(context);
    }

    @Override
    public void OnMeetingReminderSetSuccess(String message, int minutes_value) {
        // minutes_value is forwarded as received, so the view gets the value the interactor
        // reports, which may differ from the one requested.
        myProfileView.OnMeetingReminderSetSucccess(message,minutes_value);
    }

    @Override
    public void OnMeetingReminderSetFail(String message, String title, boolean isException) {
        myProfileView.OnMeetingReminderSetFail(message,title,isException);

    }

    @Override
    public void OnUserProfileFetchSuccess(String userName, String email, String phone, boolean meeting_reminder_enabel_flag, int meeting_reminder_value, String profile_img) {
        // All six profile values go to the view in one call, in the order the interactor gave
        // them.
        myProfileView.setTheMyprofileData(userName,email,phone,meeting_reminder_enabel_flag,meeting_reminder_value,profile_img);
    }

    /**
     * A fetch failure is shown in the view's alert with its message and flag; only a lost session
     * force-closes the user.
     */
    @Override
    public void OnUserProfileFetchFail(String message, String title, boolean isException) {
        myProfileView.OnMeetingReminderSetFail(message,title,isException);
    }



    /**
     * A lost session force-closes the user.
     */
    @Override
    public void OnSessionLost(String message) {
        myProfileView.forceCloseTheUser(message);
    }

    @Override
    public void getTheUserProfile(Context context) {
        // This presenter is the listener, so the outcome returns through OnUserProfileFetchSuccess
        // or OnUserProfileFetchFail.
        myProfileIntractor.reqToGetUserProfile(context,this);
    }

    @Override
    public void setTheReminderMinValue(int minValue, Context context) {
        // minValue is passed unchecked. Zero and negative values reach the interactor as they are.
        myProfileIntractor.reqToSetTheMeetingReminderValue(minValue,context,this);
    }
}
