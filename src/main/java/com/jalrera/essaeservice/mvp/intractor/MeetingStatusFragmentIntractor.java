package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

public interface MeetingStatusFragmentIntractor {


    /**
     * visitTime is an int. The coordinates lati and longi are strings and come after the listener.
     */
    void reqToUplodeTheMeetingStatusToTheServer(Context context, int visitTime, String visitId, String statustext, OnMeetingStatusUplodeLisner onMeetingStatusUplodeLisner, String lati, String longi);

    void  onStopMvpIntractor();

    interface OnMeetingStatusUplodeLisner{

        void onMeetingStatusUplodeSuccess(String message);

        void onMeetingStatusUplodeFail(String message,String title,boolean isException);
    }

}
