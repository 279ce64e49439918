package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DirectionPresentor {

    /**
     * The position is a LatLng; the meeting id, mode of travel and client name are Strings.
     */
    public void OnMapButtonClickHappened(Context context, LatLng latLng, String meetingId, String motString, String clientName, boolean isMockLocEnabled, int motId);
    public void onStopMvpPresentor();
    public void getTheButtontext(Context context);

}
