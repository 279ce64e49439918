/*
 * Downloads the history of one lead for a ViewLeadsHistoryView through a
 * ViewLeadsHistoryIntractorImp that it creates itself. reqToDOwnloadLeadHistory checks
 * connectivity, shows the progress dialog and passes this object as the listener. Each callback
 * dismisses the dialog before forwarding the list, or the message, title and flag, to the view.
 * OnStopMvp forwards the stop to the interactor.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.model.LeadsHistoryDataModel;
import com.jalrera.essaeservice.mvp.intractor.ViewLeadsHistoryIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.ViewLeadsHistoryIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.ViewLeadsHistoryPresentor;
import com.jalrera.essaeservice.mvp.views.ViewLeadsHistoryView;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.util.ArrayList;

public class ViewLeadsHistoryPresentorImp implements ViewLeadsHistoryPresentor,ViewLeadsHistoryIntractor.OnLeadHistoryDownloadLisner {

    /**
     * Given in the constructor and used by every callback.
     */
    private ViewLeadsHistoryView viewLeadsHistoryView = null;
    /**
     * Serves both the download and the stop call.
     */
    private ViewLeadsHistoryIntractor viewLeadsHistoryIntractor = null;

    public ViewLeadsHistoryPresentorImp(ViewLeadsHistoryView viewLeadsHistoryView)
    {
        this.viewLeadsHistoryView   =   viewLeadsHistoryView;
        viewLeadsHistoryIntractor   =   new ViewLeadsHistoryIntractorImp();
    }

    @Override
    public void OnLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadsHistoryDataModels) {
        // The dialog is closed before the list is delivered. The list is passed through, not
        // copied.
        viewLeadsHistoryView.dismissProgressDialog();
        viewLeadsHistoryView.afterLeadHistoryDownloadSuccess(leadsHistoryDataModels);
    }

    @Override
    public void OnLeadHistoryDownloadFail(String message, String title, boolean isException) {

        viewLeadsHistoryView.dismissProgressDialog();
        viewLeadsHistoryView.afterLeadHistoryDownloadFail(message,title,isException);
    }

    @Override
    public void OnStopMvp() {
        // Only the interactor is stopped. The view reference stays set.
        viewLeadsHistoryIntractor.OnStopMvp();
    }

    @Override
    public void reqToDOwnloadLeadHistory(Context context, String lead_id, AppCompatActivity appCompatActivity, View contaner) {

        // If the check returns false, neither the dialog nor the request happens.
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, contaner)) {

            viewLeadsHistoryView.showProgressDialog();
            // lead_id is sent exactly as received, with no check for empty or null.
            viewLeadsHistoryIntractor.reqToGetLeadHistory(context,lead_id,this);
        }

    }
}
