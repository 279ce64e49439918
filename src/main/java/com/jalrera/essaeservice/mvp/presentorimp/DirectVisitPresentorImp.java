/*
 * Drives two server operations for a direct visit: adding a new client and saving the visit. Each
 * request method first calls NetworkUtils.checkInternetAndOpenDialog. Only if that returns true
 * does it show the view's progress dialog and hand the data to the interactor, with this presenter
 * as the listener. Every success and fail callback dismisses the dialog before forwarding its
 * result to the view. This keeps show and dismiss paired for each request that actually reaches
 * the interactor.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.mvp.intractor.DirectVisitIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.DirectVisitIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.DirectVisitPresentor;
import com.jalrera.essaeservice.mvp.views.DirectVisitView;
import com.jalrera.essaeservice.utils.NetworkUtils;

/**
 * Serves both as the presenter the view calls and as the listener for the add-client and
 * save-visit results.
 */
public class DirectVisitPresentorImp implements DirectVisitIntractor.OnAddingNewClientLisner,
        DirectVisitPresentor,
        DirectVisitIntractor.OnDirectVisitSaveLisner {

    private DirectVisitIntractor                            directVisitIntractor = null;
    private DirectVisitView                                 directVisitView      = null;

    public DirectVisitPresentorImp(DirectVisitView directVisitView){
        directVisitIntractor = new DirectVisitIntractorImp();
        this.directVisitView  =  directVisitView;
    }

    /**
     * The dialog is dismissed first, so it is gone before the view shows the failure.
     */
    @Override
    public void OnAddingNewCLientFail(String message, String title, boolean isException) {
        directVisitView.dismissProgressDialog();
        directVisitView.afterAddingNewClientFail(message,title,isException);
    }

    @Override
    public void OnAddingNewClientSuccess(String clientId) {
        directVisitView.dismissProgressDialog();
        directVisitView.afterAddingNewClientSuccess(clientId);
    }

    /**
     * All eight client fields go to the interactor unchanged and in the same order. Context,
     * activity and view are used only for the connectivity check.
     */
    @Override
    public void reqToAddTheNewClientToServer(String clientName,String clientPhone,String location,String status,String userId
            ,String contactPerson,String latitude,String longitude,Context context,AppCompatActivity activity,View view) {

        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {

            // The dialog is shown before the interactor call. A callback that arrives during that
            // call then dismisses a dialog that is already showing.
            directVisitView.showProgressDialog();
            directVisitIntractor.reqToAddNewClientTOServer(clientName,clientPhone,location,status,userId,contactPerson,
                    latitude,longitude,context,this);
        }

    }

    /**
     * Each save callback mirrors the add-client callbacks: dismiss first, then forward to the
     * view.
     */
    @Override
    public void OnDirectVisitSaveFail(String message, String title, boolean isException) {
        directVisitView.dismissProgressDialog();
        directVisitView.afterDirectVisitSaveFail(message,title,isException);
    }

    @Override
    public void OnDirectVisitSaveSuccess(String message) {
        directVisitView.dismissProgressDialog();
        directVisitView.afterDirectVisitSaveSuccess(message);
    }

    /**
     * directVisitData is passed through as a string; this class neither parses nor checks it.
     */
    @Override
    public void reqToSaveDirectVisit(String directVisitData,Context context,AppCompatActivity activity,View view) {

        // When the check returns false, nothing reaches the interactor and no progress dialog is
        // left open.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {
            directVisitView.showProgressDialog();
            directVisitIntractor.reqToSaveDirectVisitToServer(directVisitData,context,this);
        }
    }
}
