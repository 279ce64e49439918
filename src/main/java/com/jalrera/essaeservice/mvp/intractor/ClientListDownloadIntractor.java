/*
 * Declares three separate downloads, each reporting through its own listener: the client list, a
 * client count, and the purpose list as PurposeList items. Each failure carries a message, a title
 * and an isException flag. Unlike AddLeadsIntractor, it declares no stop method.
 */
package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;

import java.util.ArrayList;

public interface ClientListDownloadIntractor {

     void reqToDownloadClientListFromServer(Context context, OnClientListDownloadLisner onClientListDownloadLisner);

     void reqToDownloadClientCountFromServer(Context context,OnClientListCountDownloadLisner onClientListCountDownloadLisner);
     void reqToDownloadPurposeFromServer(Context context,OnPurposeListDownloadLisner onPurposeListDownloadLisner);


    interface  OnClientListDownloadLisner{
        void OnClientListDownloadSuccess(ArrayList<CustomerDataModel> clientList);
        void OnClientListDownloadFail(String message,String title,boolean isException);
    }

    interface OnClientListCountDownloadLisner{

        /**
         * The count arrives as an int from its own request, separate from the list download.
         */
        void OnClientListCountDownloadSuccess(int clientCount);
        void OnClientListCountDownloadFail(String message,String title,boolean isException);

    }
    interface OnPurposeListDownloadLisner{

        void OnPurposeListDownloadSuccess(ArrayList<PurposeList> purposeList);
        void OnPurposeListDownloadFail(String message,String title,boolean isException);

    }

}
