/*
 * Declares the attendance and periodic sync contract. Check-in and check-out send an address plus
 * latitude and longitude as strings, and two more calls start or stop a periodic data sync. Each
 * request takes its listener first and the Context second. Sync callbacks take no arguments.
 */
package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

public interface BaseIntractor {

    void reqToSetThePeriodicDataSync(OnPeriodicSyncDataSetLisner onPeriodicSyncDataSetLisner, Context context);

    void reqToPerformCheckInFromServer(CheckInLisner checkInLisner, Context context, String address, String latitude, String longitude);

    void reqToPerformCheckOutFromServer(CheckOutLisner checkOutLisner, Context context, String address, String latitude, String longitude);

    void reqToStopThePeriodicDataSync(OnPeriodicDataSyncStopLisner onPeriodicDataSyncStopLisner, Context context);

    /**
     * OnMvpStop takes no listener, so it reports nothing back.
     */
    void OnMvpStop();

    interface  CheckInLisner{
        void OnCheckInSuccesLisner(String message);
        void OnCheckInFailLisner(String message,String title,boolean isException);
    }
    interface  CheckOutLisner{
        void OnCheckOutSuccessLisner(String message);
        void OnCheckOutFailLisner(String message,String title,boolean isException);
    }
    interface  OnPeriodicSyncDataSetLisner{
        void OnPeriodicSyncDataSetSuccess();
        void OnPeriodicSyncDataSetFailed();
    }
    interface  OnPeriodicDataSyncStopLisner{
        void OnPeriodicSyncDataStopSuccess();
        void OnPeriodicSyncDataStopFail();
    }
}
