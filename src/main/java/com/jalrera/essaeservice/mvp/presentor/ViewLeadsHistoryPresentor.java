package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface ViewLeadsHistoryPresentor {

    /**
     * History is requested for the given lead ID.
     */
    public void reqToDOwnloadLeadHistory(Context context, String leadId, AppCompatActivity activity, View view);

    public void OnStopMvp();
}
