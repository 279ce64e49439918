/*
 * Declares the meeting contract: list meetings from a fromDate, tag a client's location, and
 * cancel a meeting. onStopMvpIntractor ends the cycle. Each request has its own listener, and
 * every fail callback carries a message, a title and an isException flag.
 */
package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.MeetingModel;

import java.util.ArrayList;

public interface MeetingIntractor {


   public void  reqToServerToGetTheListOfMeetings(Context context, String fromDate, MeetingListDownlodeLisner meetingListDownlodeLisner);

    /**
     * Coordinates go here as strings, not as a LatLng.
     */
    void  reqToTag(Context context,String location,String latitude,String longitude,String clientId,OnTagLisner onTagLisner);

   /**
    * Takes a MeetingModel and isReschedule, the same types the success callback receives.
    */
   public void reqToCancelTheMeetingFromTheServer(MeetingModel model, Context context, OnCancelTheMeetingLisner onCancelTheMeetingLisner,boolean isReschedule);

    void  onStopMvpIntractor();

    interface  MeetingListDownlodeLisner{

        void OnMeetingListDownlodeSuccess(ArrayList<MeetingModel> arrayList);
        void OnMeetingListDownlodeFail(String message,String title,boolean isException);
    }

    interface OnCancelTheMeetingLisner{

        /**
         * Alongside the message, success hands back a MeetingModel and an isReschedule flag.
         */
        void OnMeetingCancelSuccessLisner(String message,boolean isReschedule,MeetingModel modelItem);
        void OnMeetingCancelFailLisner(String message,String title,boolean isException);

    }

    interface  OnTagLisner{

        void OnTagSuccess(String message);
        void OnTagFail(String message,String title,boolean isException);

    }
}
