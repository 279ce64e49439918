/*
 * Declares saving a direct visit, which is passed as a single string, and adding a new client
 * whose details, including latitude and longitude, all arrive as strings.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface DirectVisitPresentor {

    public void reqToSaveDirectVisit(String directVisitData, Context context, AppCompatActivity activity, View view);

    public void reqToAddTheNewClientToServer(String clientName, String clientPhone, String location, String status, String userId, String contactPerson, String latitude, String longitude, Context context, AppCompatActivity activity, View view);
}
