/*
 * Connects a MeetingView to a MeetingIntractorImp that this class creates itself. Three requests
 * (cancel a meeting, load the meetings for a visit date, tag a client) follow the same path: check
 * connectivity, show the progress dialog, then call the interactor with this object as the
 * listener. Each success or failure callback first dismisses the dialog and then forwards its
 * arguments to the matching view method unchanged. onStopMvpPresentor only passes the stop on to
 * the interactor.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.mvp.intractor.MeetingIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.MeetingIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.MeetingPresentor;
import com.jalrera.essaeservice.mvp.views.MeetingView;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.util.ArrayList;

public class MeetingPresentorImp implements MeetingIntractor.MeetingListDownlodeLisner, MeetingIntractor.OnCancelTheMeetingLisner,
                                            MeetingIntractor.OnTagLisner, MeetingPresentor {

    /**
     * Set once in the constructor. Every callback dereferences it, so a presenter built with a
     * null view fails on its first result.
     */
    private MeetingView meetingView = null;
    /**
     * One interactor per presenter. All three requests and the stop call share it.
     */
    private MeetingIntractor meetingIntractor = null;
    public MeetingPresentorImp(MeetingView meetingView)
    {
        this.meetingView = meetingView;
        meetingIntractor = new MeetingIntractorImp();
    }

    @Override
    public void OnMeetingListDownlodeSuccess(ArrayList<MeetingModel> list) {

        // The dialog is dismissed before the result is forwarded, so the view handles the list
        // with the dialog already closed. The failure callbacks below keep the same order.
        meetingView.dismissProgressDialog();

        meetingView.afterMeetingsListDownlodeSuccess(list);
    }

    @Override
    public void OnMeetingListDownlodeFail(String message, String title, boolean isException) {

        meetingView.dismissProgressDialog();

        meetingView.afterMeetingsListDownlodeFail(message,title,isException);
    }

    @Override
    public void OnTagSuccess(String message) {

        meetingView.dismissProgressDialog();

        meetingView.afterCustomerTagSuccess(message);
    }

    @Override
    public void OnTagFail(String message, String title, boolean isException) {

        meetingView.dismissProgressDialog();

        meetingView.afterCustomerTagFail(message,title,isException);

    }


    /**
     * isReschedule and the meeting are the values the interactor was given by
     * reqToCancelTheMeeting. They are handed to the view untouched, so the view can tell a cancel
     * from a reschedule.
     */
    @Override
    public void OnMeetingCancelSuccessLisner(String message, boolean isReschedule,MeetingModel meeting) {

        meetingView.dismissProgressDialog();

        meetingView.afterMeetingCancelSuccess(message,isReschedule,meeting);

    }

    @Override
    public void OnMeetingCancelFailLisner(String message, String title, boolean isException) {

        meetingView.dismissProgressDialog();

        meetingView.afterMeetingCancelFail(message,title,isException);

    }


    @Override
    public void reqToCancelTheMeeting(MeetingModel meeting, Context context,
                                      boolean isReschedule, AppCompatActivity activity,
                                      View contaner) {

        // When the check returns false, no progress dialog is shown and no request is sent.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, contaner)) {

            meetingView.showProgressDialog();

            // The listener is passed before isReschedule, which differs from the order of this
            // method's own parameters.
            meetingIntractor.reqToCancelTheMeetingFromTheServer(meeting, context, this,isReschedule);
        }
    }



    @Override
    public void reqToGetTheListOfMeetingsFromPresentor(Context context,String visit_date, AppCompatActivity activity,
                                                       View contaner) {

        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, contaner)) {

            meetingView.showProgressDialog();

            // visit_date goes to the interactor as given. This presenter does no formatting or
            // checking of it.
            meetingIntractor.reqToServerToGetTheListOfMeetings(context,visit_date, this);
        }

    }

    @Override
    public void reqToTagTheClient(Context context, String location, String latitude, String longitude,
                                  String clientId, AppCompatActivity activity, View contaner) {


        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, contaner)) {

            meetingView.showProgressDialog();

            // Location and coordinates stay strings all the way through. No parsing or range
            // checking happens here.
            meetingIntractor.reqToTag(context,location,latitude,longitude, clientId,this);
        }

    }

    @Override
    public void onStopMvpPresentor() {
        // Forwards the stop only. The view reference is kept.
        meetingIntractor.onStopMvpIntractor();
    }
}
