package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.LeadsHistoryDataModel;

import java.util.ArrayList;

public interface ViewLeadsHistoryIntractor {

    /**
     * leadId is a string. History arrives whole in one success callback, and failures use the
     * shared message, title and flag form.
     */
    void reqToGetLeadHistory(Context context,String leadId, OnLeadHistoryDownloadLisner onLeadHistoryDownloadLisner);
    void OnStopMvp();

    interface OnLeadHistoryDownloadLisner{
        void OnLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadHistoryList);
        void OnLeadHistoryDownloadFail(String message,String title, boolean isException);

    }
}
