package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.essaeservice.model.StatusDataModel;

import java.util.ArrayList;

/**
 * Contract for adding leads, fetching lead statuses and updating leads. Every method returns void,
 * so results arrive through the listener passed in.
 */
public interface AddLeadsIntractor {

    void  reqToAddLeads(Context context, String contactName, String company, String contactNumber, String contactEmail, LatLng location, String address, String remarks, OnLeadAddLisner onLeadAddLisner);

    void ReqToGetTheStatusFromTheServer(Context context, OnStatusDownloadLisner onStatusDownloadLisner);

    /**
     * The listener comes last, after followUpDate. All lead fields, including the date, are plain
     * strings.
     */
    void reqToUpdateLeads(Context context, String userId, String status, String title, String remarks, String followUpDate, OnLeadupdateLisner onLeadupdateLisner);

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
