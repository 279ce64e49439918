package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface LocalClaimsPresentor {

    /**
     * The month and year are passed as Strings.
     */
    public void reqToGetTheLocalClaimsDates(Context context, String month, String year, AppCompatActivity activity, View view);

    public void reqToStopMvp();
}
