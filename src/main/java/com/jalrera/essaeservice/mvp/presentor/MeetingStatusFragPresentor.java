package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface MeetingStatusFragPresentor {

    /**
     * clientId is an int here, while other presenters pass client IDs as Strings.
     */
    public void reqToUpdateTheMeetingStatusToTheServer(Context context, int clientId, String employeeID, String remarks, String ClientLatitude, String ClientLongitude, AppCompatActivity activity, View view);

    public void validateMeetingStatus(Context context, int which, String currentRemarks, String currentContactName, AppCompatActivity activity, View view);

    public void onStopMvpPresentor();

}
