/*
 * Loads the mode-of-travel list for meeting details. The request runs a connectivity check, shows
 * the progress dialog and asks the interactor, passing this presenter as the listener. The fail or
 * success callback dismisses the dialog and forwards the error or the list to the view.
 * onStopMvpPresentor relays the view's stop to the interactor.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.model.ModeOfTravelDataModel;
import com.jalrera.essaeservice.mvp.intractor.MeetingDetailsIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.MeetingDetailsIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.essaeservice.mvp.views.MeetingDetailsView;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * One instance is both the presenter the view calls and the listener for the mode-of-travel
 * download.
 */
public class MeetingDetailsPresentorImp implements MeetingDetailsIntractor.OnMOTDetailsDownlodeLisner,
        MeetingDetailsPresentor{

    private MeetingDetailsView                  meetingDetailsView      = null;
    private MeetingDetailsIntractor             meetingDetailsIntractor = null;

    public MeetingDetailsPresentorImp(MeetingDetailsView meetingDetailsView){
        this.meetingDetailsView         = meetingDetailsView;
        this.meetingDetailsIntractor    = new MeetingDetailsIntractorImp();
    }

    /**
     * Each outcome dismisses the dialog before the view reacts.
     */
    @Override
    public void OnMOTListDownlodeFail(String message, String title, boolean isException) {
        meetingDetailsView.dismissProgressDialog();
        meetingDetailsView.afterMOTlistDownlodeFail(message,title,isException);
    }

    @Override
    public void OnMOTListDownlodeSuccess(ArrayList<ModeOfTravelDataModel> motDataList) {
        meetingDetailsView.dismissProgressDialog();
        meetingDetailsView.afterMOTlistDownlodeSuccess(motDataList);
    }

    @Override
    public void reqToGetTheMOT(Context context, AppCompatActivity activity, View view) {

        // When the check returns false, no dialog is shown and the list is not requested.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {

            meetingDetailsView.showProgressDialog();
            meetingDetailsIntractor.reqToGetTheMOTListFromTheServer(context,this);
        }
    }

    /**
     * Passes the stop on so the interactor can end a pending download.
     */
    @Override
    public void onStopMvpPresentor() {
        meetingDetailsIntractor.onStopMvpIntractor();
    }
}
