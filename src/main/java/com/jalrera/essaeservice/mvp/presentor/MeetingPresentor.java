/*
 * Declares requests to list meetings for a visit date, cancel a MeetingModel, and tag a client
 * with a location and coordinates, plus a stop call.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.model.MeetingModel;

public interface MeetingPresentor {


    public void reqToGetTheListOfMeetingsFromPresentor(Context context, String visitDate, AppCompatActivity activity, View view);

    /**
     * The final on isReschedule does not bind implementations of this method.
     */
    public void reqToCancelTheMeeting(MeetingModel meetingModel, Context context, final boolean isReschedule, AppCompatActivity activity, View view);

    public void reqToTagTheClient(Context context, String location, String latitude, String longitude, String clientId, AppCompatActivity activity, View view);

    public void onStopMvpPresentor();

}
