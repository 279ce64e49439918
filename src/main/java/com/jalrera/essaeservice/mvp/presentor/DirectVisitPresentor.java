package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Argument order differs from most presenters: the client data comes first and the context,
 * activity and view last.
 */
public interface DirectVisitPresentor {

    public void reqToSaveDirectVisit(String clientID, Context context, AppCompatActivity activity, View view);

    public void reqToAddTheNewClientToServer(String clientName, String contactPersonName, String clientMobile, String clientEmail, String clientAddress, String clientCity, String clientZipCode, String clientRemarks, Context context, AppCompatActivity activity, View view);
}
