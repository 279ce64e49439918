/*
 * Declares the lead contract. A caller can add a lead, fetch the status list, or update a lead,
 * passing a Context and a listener for the outcome, and OnStopMvp ends the cycle. Each listener
 * has one success and one fail callback. Every fail callback carries a message, a title and an
 * isException flag.
 */
package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.essaeservice.model.StatusDataModel;

import java.util.ArrayList;

public interface AddLeadsIntractor {

    /**
     * The location goes as a LatLng, while BaseIntractor check-in takes latitude and longitude as
     * strings.
     */
    void  reqToAddLeads(Context context, String statusId, String leadName, String leadMobile, String leadAddress, LatLng latLng, String referenceID, String productsJson, OnLeadAddLisner onLeadAddLisner);

    void ReqToGetTheStatusFromTheServer(Context context, OnStatusDownloadLisner onStatusDownloadLisner);

    /**
     * The listener comes last, after remarks. All lead fields, including the date, are plain
     * strings.
     */
    void reqToUpdateLeads(Context context, String leadId, String statusId, String followUpDate, String attachment, String remarks, OnLeadupdateLisner onLeadupdateLisner);

    void OnStopMvp();

    interface  OnLeadAddLisner{

        void OnLeadAddSuccess(String message);
        void OnLeadAddFail(String message,String title,boolean isException);
    }

    interface OnStatusDownloadLisner{
        void OnStatusDownloadSuccess(ArrayList<StatusDataModel> statusList);
        void OnStatusDownloadFail(String message,String title,boolean isException);
    }

    interface OnLeadupdateLisner{
        void OnLeadUpdateSuccess(String message);
        void OnLeadupdateFail(String message,String title,boolean isException);
    }

}
