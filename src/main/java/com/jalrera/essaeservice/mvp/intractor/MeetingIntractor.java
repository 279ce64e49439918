package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.MeetingModel;

import java.util.ArrayList;

public interface MeetingIntractor {


   public void  reqToServerToGetTheListOfMeetings(Context context, String fromDate, MeetingListDownlodeLisner meetingListDownlodeLisner);

    /**
     * The listener parameter is named onMeetingCancelLisner but has type OnTagLisner. l and s are
     * plain strings.
     */
    void  reqToTag(Context context,String l,String s,String tag,String remarks,OnTagLisner onMeetingCancelLisner);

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
