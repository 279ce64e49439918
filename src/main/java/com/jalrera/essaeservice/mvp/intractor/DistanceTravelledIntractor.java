/*
 * Declares one request that sends an address and the current LatLng. It returns time and distance
 * as strings, or a message, title and isException flag on failure.
 */
package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DistanceTravelledIntractor {

    void getDistanceTravelledAndTimeTakenFromTheServer(Context context, OnDistanceTravelledDownlodeLisner onDistanceTravelledDownlodeLisner, String address, LatLng currentLocation);

    interface OnDistanceTravelledDownlodeLisner{
        /**
         * time comes before dist, and both are strings, so swapping them still compiles.
         */
        void OnDistanceTravelledDownlodeSuccess(String time ,String dist);
        void OnDistanceTravelledDownlodeFail(String message,String title,boolean isException);
    }

    void onStopMvpIntractor();


}
