/*
 * Declares the requests a lead screen sends to its presenter: downloading products and statuses,
 * adding a lead, updating a lead, and a stop call. AddLeadsPresentorImp implements it by checking
 * the network before each request and passing results back through callbacks.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public interface AddLeadsPresentor {

    public void reqODownloadBusinessProductsFromServer(Context context, AppCompatActivity activity, View view);

    public void reqTOStopMvp();

    public void reqToAddLeadsToTheServer(Context context, String statusId, String leadName, String leadMobile, String leadsAddress, LatLng leadsLatlng, String referenceID, String productsJson, AppCompatActivity activity, View view);

    public void reqToGetTheStatusFromTheServer(Context context, AppCompatActivity activity, View view);

    public void reqToUpdateLead(Context context, String leadId, String statusId, String followUpDate, String attachment, String remarks, AppCompatActivity activity, View view);
}
