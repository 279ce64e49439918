package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public interface DistanceTravelledPresentor {

    /**
     * Takes the current position as a LatLng along with its address.
     */
    public void getTheDistanceTravelledAndTimetaken(Context context, String address, LatLng latlng, AppCompatActivity activity, View v);

    public void onStopMvpPresentor();

}
