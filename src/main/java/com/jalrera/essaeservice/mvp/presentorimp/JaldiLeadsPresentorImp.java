/*
 * Loads the list of leads for a screen. The request runs a connectivity check, shows the progress
 * dialog and asks the interactor, passing this presenter as the listener. The success or fail
 * callback dismisses the dialog and hands the list or the error to the view. OnStopMvp relays the
 * view's stop to the interactor.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.model.JaldiLeadsDataModel;
import com.jalrera.essaeservice.mvp.intractor.JaldiLeadsIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.JaldiLeadsIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.JaldiLeadsPresentor;
import com.jalrera.essaeservice.mvp.views.JaldiLeadsView;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * A single instance is both the presenter the view calls and the listener the interactor reports
 * to.
 */
public class JaldiLeadsPresentorImp implements JaldiLeadsIntractor.OnJaldiLeadsLisner,
        JaldiLeadsPresentor{

    private JaldiLeadsIntractor                 jaldiLeadsIntractor = null;
    private JaldiLeadsView                      jaldiLeadsView      = null;

    public JaldiLeadsPresentorImp(JaldiLeadsView jaldiLeadsView){
        this.jaldiLeadsIntractor  = new JaldiLeadsIntractorImp();
        this.jaldiLeadsView       =  jaldiLeadsView;

    }

    /**
     * Each outcome dismisses the dialog before the view reacts.
     */
    @Override
    public void OnJaldiLeadsDownlodeFail(String message, String title, boolean isException) {
        jaldiLeadsView.dismissProgressDialog();
        jaldiLeadsView.afterJaldiLeadsDownloadFail(message,title,isException);
    }

    @Override
    public void OnJaldiLeadsDownlodeSuccess(ArrayList<JaldiLeadsDataModel> jaldiLeadsList) {
        jaldiLeadsView.dismissProgressDialog();
        jaldiLeadsView.afterJaldiLeadsDownloadSuccess(jaldiLeadsList);
    }

    @Override
    public void reqToGetTheJaldiLeadsFromTheServer(Context context,AppCompatActivity activity,View view) {

        // When the check returns false, the request ends with no dialog and no interactor call.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {

            jaldiLeadsView.showProgressDialog();
            jaldiLeadsIntractor.reqToGetTheJaldiLeadsFromTheServer(context,this);
        }
    }

    /**
     * Passes the stop on so the interactor can end any pending download.
     */
    @Override
    public void OnStopMvp() {
        jaldiLeadsIntractor.OnStopMvp();
    }
}
