package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface LocalClaimsPresentor {

    /**
     * The date is passed as a String alongside the employee ID.
     */
    public void reqToGetTheLocalClaimsDates(Context context, String employeeID, String date, AppCompatActivity activity, View view);

    public void reqToStopMvp();
}
