/*
 * A distance request passes a connectivity check, shows the progress dialog and then goes to the
 * interactor with this presenter as the listener. The interactor answers through one success or
 * fail callback, and both dismiss the dialog before handing the result to the view.
 * onStopMvpPresentor relays the view's stop to the interactor. Both fields are fixed at
 * construction.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.essaeservice.mvp.intractor.DistanceTravelledIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.DistanceTravelledIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.DistanceTravelledPresentor;
import com.jalrera.essaeservice.mvp.views.DistanceTravelledView;
import com.jalrera.essaeservice.utils.NetworkUtils;

/**
 * Presenter that fetches distance travelled and time taken for a given address and location.
 */
public class DistanceTravelledPresentorImp implements
        DistanceTravelledIntractor.OnDistanceTravelledDownlodeLisner,
        DistanceTravelledPresentor {

    /**
     * Target of both outcome callbacks.
     */
    private  DistanceTravelledView                      distanceTravelledView       = null;
    private  DistanceTravelledIntractor                 distanceTravelledIntractor  = null;

    public DistanceTravelledPresentorImp(DistanceTravelledView distanceTravelledView){

        this.distanceTravelledView        = distanceTravelledView;
        this.distanceTravelledIntractor   = new DistanceTravelledIntractorImp();
    }

    @Override
    public void OnDistanceTravelledDownlodeFail(String failMessage, String failTitle, boolean isException) {
        distanceTravelledView.dismissProgressDialog();
        distanceTravelledView.afterDistanceTravelledDownlodeFail(failMessage,failTitle,isException);
    }

    /**
     * The two strings keep their order, duration first and then distance, when passed to the view.
     */
    @Override
    public void OnDistanceTravelledDownlodeSuccess(String timeDuration, String distanceTravelled) {
        distanceTravelledView.dismissProgressDialog();
        distanceTravelledView.afterDistanceTravelledDownlodeSuccess(timeDuration,distanceTravelled);
    }

    /**
     * address and activityLatlng reach the interactor unchanged. Note that the interactor takes
     * the listener second, ahead of them.
     */
    @Override
    public void getTheDistanceTravelledAndTimetaken(Context context,String address,LatLng activityLatlng,AppCompatActivity activity,View view) {

        // When there is no connection, no dialog is shown and the interactor is never called.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {

            // Showing the dialog before the interactor call keeps it paired with the dismiss in
            // either callback.
            distanceTravelledView.showProgressDialog();
            distanceTravelledIntractor.getDistanceTravelledAndTimeTakenFromTheServer(context,this,address,activityLatlng);
        }
    }

    /**
     * Relays the stop so the interactor can end any pending download.
     */
    @Override
    public void onStopMvpPresentor() {
        distanceTravelledIntractor.onStopMvpIntractor();
    }
}
