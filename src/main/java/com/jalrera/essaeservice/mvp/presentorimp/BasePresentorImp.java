/*
 * Presents check-in, check-out and background sync. Check-in and check-out requests wait on a
 * connectivity check and show a progress dialog; their callbacks dismiss the dialog before
 * reporting to the view. Periodic sync start and stop requests skip both the connectivity check
 * and the dialog, and any exception they throw is printed and swallowed. The single interactor is
 * created in the constructor and receives this presenter as its listener for all four operations.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.mvp.intractor.BaseIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.BaseIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.BasePresentor;
import com.jalrera.essaeservice.mvp.views.BaseView;
import com.jalrera.essaeservice.utils.NetworkUtils;

public class BasePresentorImp implements BaseIntractor.CheckInLisner, BaseIntractor.CheckOutLisner, BaseIntractor.OnPeriodicSyncDataSetLisner, BaseIntractor.OnPeriodicDataSyncStopLisner, BasePresentor {

    /**
     * Must not be null, because every callback calls it directly.
     */
    private BaseView baseView = null;
    private BaseIntractor baseIntractor = null;

    public BasePresentorImp(BaseView baseView) {
        this.baseView = baseView;
        baseIntractor = new BaseIntractorImp();
    }

    @Override
    public void OnCheckInFailLisner(String message, String title, boolean isException) {
        baseView.dismissProgressDialog();
        baseView.afterCheckInFail(message, title, isException);
    }

    @Override
    public void OnCheckInSuccesLisner(String message) {
        baseView.dismissProgressDialog();
        baseView.afterCheckInSuccess(message);

    }

    @Override
    public void OnCheckOutFailLisner(String message, String title, boolean isException) {
        baseView.dismissProgressDialog();
        baseView.afterCheckOutFail(message, title, isException);
    }

    @Override
    public void OnCheckOutSuccessLisner(String message) {
        baseView.dismissProgressDialog();
        baseView.afterCheckOutSuccess(message);

    }

    /**
     * The sync callbacks only notify the view. No progress dialog was shown for sync, so none is
     * dismissed.
     */
    @Override
    public void OnPeriodicSyncDataSetFailed() {
        baseView.afterPeriodicDataSendingSyncRequestFail();
    }

    @Override
    public void OnPeriodicSyncDataSetSuccess() {
        baseView.afterPeriodicDataSendingSyncRequestSuccess();
    }

    @Override
    public void OnPeriodicSyncDataStopFail() {
        baseView.afterPeriodicDataSendingStopedFail();
    }

    @Override
    public void OnPeriodicSyncDataStopSuccess() {
        baseView.afterPeriodicDataSendingStopedSuccess();
    }

    /**
     * Passes the stop on to the interactor. The view reference is left in place.
     */
    @Override
    public void onStopMvpPresentor() {
        baseIntractor.OnMvpStop();
    }


    /**
     * If the connectivity check fails, no dialog is shown and no callback follows.
     */
    @Override
    public void performCheckIn(Context context, String address, String latitude, String longitude, AppCompatActivity activity, View view) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {
            baseView.showProgressDialog();
            baseIntractor.reqToPerformCheckInFromServer(this, context, address, latitude, longitude);
        }

    }

    @Override
    public void performCheckOut(Context context, String address, String latitude, String longitude, AppCompatActivity activity, View view) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {
            baseView.showProgressDialog();
            baseIntractor.reqToPerformCheckOutFromServer(this, context, address, latitude, longitude);
        }

    }

    /**
     * Runs without a connectivity check. An exception thrown by the interactor is printed and not
     * reported to the view, so neither sync callback need follow.
     */
    @Override
    public void reqToSetPeriodicDataSync(Context context) {
        try {
            baseIntractor.reqToSetThePeriodicDataSync(this, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reqToStopPeriodicDataSync(Context context) {
        try {
            baseIntractor.reqToStopThePeriodicDataSync(this, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
