/*
 * Declares validating a meeting status with its follow-up date and time, sending the status update
 * to the server, and a stop call.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface MeetingStatusFragPresentor {

    /**
     * status is an int here, while the other values are Strings.
     */
    public void reqToUpdateTheMeetingStatusToTheServer(Context context, int status, String followUpTime, String followUpDate, String attachment, String remarks, AppCompatActivity activity, View view);

    /**
     * Here the follow-up date comes before the time, the reverse of the order in the update
     * method.
     */
    public void validateMeetingStatus(Context context, int status, String followUpDate, String followUpTime, AppCompatActivity activity, View view);

    public void onStopMvpPresentor();

}
