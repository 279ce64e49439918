package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DirectionPresentor {

    /**
     * The source is a LatLng but the client position is passed as a single String.
     */
    public void OnMapButtonClickHappened(Context context, LatLng sourceLatLng, String clientLatlng, String clientName, String clientCity, boolean isDirectionClicked, int distance);
    public void onStopMvpPresentor();
    public void getTheButtontext(Context context);

}
