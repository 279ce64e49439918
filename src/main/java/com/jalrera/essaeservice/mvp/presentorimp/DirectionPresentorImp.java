/*
 * Handles the route button on a direction screen. getTheButtontext asks the interactor for the
 * button's label, and OnButtontextLodeSuccess sets it on the view without any progress dialog. A
 * map button click shows the progress dialog and passes the location, meeting and travel details
 * to the interactor. The interactor answers through one of four callbacks, start or end route and
 * success or fail, and each one dismisses the dialog before telling the view. onStopMvpPresentor
 * passes the stop on to the interactor.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.essaeservice.mvp.intractor.DirectionIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.DirectionIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.DirectionPresentor;
import com.jalrera.essaeservice.mvp.views.DirectionView;

public class DirectionPresentorImp implements
        DirectionIntractor.ButtonTextLodeLisner,
        DirectionIntractor.OnRouteButtonClickResponse,
        DirectionPresentor
{
    /**
     * Target of every callback. Set once in the constructor.
     */
    private  DirectionView                      directionView       = null;
    private  DirectionIntractor                 directionIntractor  = null;

    public DirectionPresentorImp(DirectionView directionView){

        this.directionView       = directionView;
        this.directionIntractor  = new DirectionIntractorImp();
    }

    /**
     * Only a success path exists for the label, so a failed label load changes nothing on the view
     * here.
     */
    @Override
    public void OnButtontextLodeSuccess(String buttonText) {
        directionView.setTheButtonText(buttonText);
    }

    @Override
    public void OnRouteButtonEndRouteFail(String failMessage, String failTitle, boolean isException) {
        directionView.dismissProgressDialog();
        directionView.performEndRouteFail(failMessage,failTitle,isException);
    }

    @Override
    public void OnRouteButtonEndRouteSuccess(String message) {
        directionView.dismissProgressDialog();
        directionView.performEndRoute(message);
    }

    @Override
    public void OnRouteButtonStartRouteFail(String failMessage, String failTitle, boolean isException) {
        directionView.dismissProgressDialog();
        directionView.performStartRouteFail(failMessage,failTitle,isException);
    }

    @Override
    public void OnRouteButtonStartRouteSuccess(String message) {
        directionView.dismissProgressDialog();
        directionView.performStartRoute(message);
    }

    @Override
    public void getTheButtontext(Context context) {
        directionIntractor.getTheButtonText(context,this);
    }

    /**
     * No connectivity check is done here, unlike the other request methods in this package. The
     * interactor takes this listener fourth, between meetingId and motString, so the argument
     * order differs from this method's own.
     */
    @Override
    public void OnMapButtonClickHappened(Context context,LatLng latLng,String meetingId, String motString, String clientName, boolean isMockLocEnabled, int motId) {

        // The dialog is shown first, because every route outcome callback dismisses it.
        directionView.showProgressDialog();
        directionIntractor.OnRouteButtonClick(context,latLng,meetingId,this,motString,clientName,isMockLocEnabled,motId);
    }

    /**
     * Forwards the view's stop, so the interactor can wind down any work in progress.
     */
    @Override
    public void onStopMvpPresentor() {
        directionIntractor.onStopMvpIntractor();
    }
}
