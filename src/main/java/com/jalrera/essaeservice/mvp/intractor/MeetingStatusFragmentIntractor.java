package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

public interface MeetingStatusFragmentIntractor {


    /**
     * status is an int. attachment and remarks are strings and come after the listener.
     */
    void reqToUplodeTheMeetingStatusToTheServer(Context context, int status, String followUpTime, String followUpDate, OnMeetingStatusUplodeLisner onMeetingStatusUplodeLisner, String attachment, String remarks);

    void  onStopMvpIntractor();

    interface OnMeetingStatusUplodeLisner{

        void onMeetingStatusUplodeSuccess(String message);

        void onMeetingStatusUplodeFail(String message,String title,boolean isException);
    }

}
