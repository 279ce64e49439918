package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

public interface DirectVisitIntractor {

    /**
     * Eight strings come first, then Context, then the listener. Swapping two strings still
     * compiles, so keep the order exact. This interface has no stop method.
     */
    void reqToAddNewClientTOServer(String clientName,String clientPhone,String location,String status,String userId, String contactPerson,String latitude,String longitude,Context context,OnAddingNewClientLisner onAddingNewClientLisner);

    void  reqToSaveDirectVisitToServer(String directVisitData, Context context,OnDirectVisitSaveLisner onDirectVisitSaveLisner);

    interface OnDirectVisitSaveLisner{

        void OnDirectVisitSaveSuccess(String message);
        void OnDirectVisitSaveFail(String message,String title,boolean isException);
    }

    interface OnAddingNewClientLisner{

        void OnAddingNewClientSuccess(String message);
        void OnAddingNewCLientFail(String message,String title,boolean isException);
    }

}
