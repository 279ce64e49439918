/*
 * Declares check-in and check-out requests, which carry an address and a latitude and longitude as
 * strings. It also declares starting and stopping periodic data sync, and a stop call.
 * BasePresentorImp implements it.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface BasePresentor {

    public void performCheckIn(Context context, String address, String latitude, String longitude, AppCompatActivity activity, View view);

    public void performCheckOut(Context context, String address, String latitude, String longitude, AppCompatActivity activity, View view);

    public void reqToSetPeriodicDataSync(Context context);

    public void reqToStopPeriodicDataSync(Context context);

    public void onStopMvpPresentor();

}
