package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

/**
 * Requests from the add-leads screen; the activity and view let an implementation check the
 * network and show its dialog before calling the server.
 */
public interface AddLeadsPresentor {

    public void reqODownloadBusinessProductsFromServer(Context context, AppCompatActivity activity, View view);

    public void reqTOStopMvp();

    public void reqToAddLeadsToTheServer(Context context, String employeeId, String contactPerson, String contactMobile, String leadsAddress, LatLng leadsLatlng, String referenceID, String description, AppCompatActivity activity, View view);

    public void reqToGetTheStatusFromTheServer(Context context, AppCompatActivity activity, View view);

    public void reqToUpdateLead(Context context, String employeeId, String leadId, String contactPerson, String currentStatus, String newStatus, AppCompatActivity activity, View view);
}
