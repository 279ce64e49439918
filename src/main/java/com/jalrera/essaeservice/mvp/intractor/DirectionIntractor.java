package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DirectionIntractor {


    /**
     * One call serves both starting and ending a route, and the response listener has separate
     * success and fail callbacks for each. location is a LatLng, lat a String and distance an int.
     */
    void OnRouteButtonClick(Context context, LatLng location, String url, OnRouteButtonClickResponse onRouteButtonClickResponse,String visitId,String lat,boolean  isMaped,int distance);

    interface  OnRouteButtonClickResponse{

        void OnRouteButtonStartRouteSuccess(String message);
        void OnRouteButtonStartRouteFail(String message,String title,boolean isException);

        void OnRouteButtonEndRouteSuccess(String message);
        void OnRouteButtonEndRouteFail(String message,String title,boolean isException);



    }

    void getTheButtonText(Context context, ButtonTextLodeLisner onLeadHistoryDownloadLisner);

    /**
     * There is only a success callback, so a failed load is never reported here.
     */
    interface ButtonTextLodeLisner {
        void OnButtontextLodeSuccess(String buttonText);
    }

    void  onStopMvpIntractor();

}
