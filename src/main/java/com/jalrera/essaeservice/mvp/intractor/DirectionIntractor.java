package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface DirectionIntractor {


    /**
     * One call serves both starting and ending a route, and the response listener has separate
     * success and fail callbacks for each. latLng is a LatLng, clientName a String and motId an
     * int.
     */
    void OnRouteButtonClick(Context context, LatLng latLng, String meetingId, OnRouteButtonClickResponse onRouteButtonClickResponse,String motString,String clientName,boolean  isMockLocEnabled,int motId);

    interface  OnRouteButtonClickResponse{

        void OnRouteButtonStartRouteSuccess(String message);
        void OnRouteButtonStartRouteFail(String message,String title,boolean isException);

        void OnRouteButtonEndRouteSuccess(String message);
        void OnRouteButtonEndRouteFail(String message,String title,boolean isException);



    }

    void getTheButtonText(Context context, ButtonTextLodeLisner buttonTextLodeLisner);

    /**
     * There is only a success callback, so a failed load is never reported here.
     */
    interface ButtonTextLodeLisner {
        void OnButtontextLodeSuccess(String buttonText);
    }

    void  onStopMvpIntractor();

}
