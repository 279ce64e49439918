package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The date string is sent with the employee ID when requesting claims visit details.
 */
public interface ClaimsVisitDetailsPresentor {
    public void reqToGetTheClaimsVisitDetails(Context context, String employeeID, String date, AppCompatActivity activity, View view);

    public void OnStopMvp();
}
