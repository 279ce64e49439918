/*
 * Presents the add-lead and update-lead screen. It holds a view and two interactors, checks
 * connectivity before each server request, and passes itself as the listener so that results come
 * back through its own callbacks. Requests that start work show the progress dialog, and every
 * callback dismisses it and then forwards the result to the matching view method. Product
 * downloads go through the business products interactor, while statuses, lead adds and lead
 * updates go through the leads interactor. reqTOStopMvp stops both interactors.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.essaeservice.model.ProductsDataModel;
import com.jalrera.essaeservice.model.StatusDataModel;
import com.jalrera.essaeservice.mvp.intractor.AddLeadsIntractor;
import com.jalrera.essaeservice.mvp.intractor.BusinessAddProductsIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.AddLeadsIntractorImp;
import com.jalrera.essaeservice.mvp.intractorimp.BusinessAddProductsIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.AddLeadsPresentor;
import com.jalrera.essaeservice.mvp.views.AddLeadsView;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Implements four listener interfaces so that this one object can be handed to either interactor
 * as the callback for every request it makes.
 */
public class AddLeadsPresentorImp implements AddLeadsIntractor.OnLeadAddLisner, AddLeadsIntractor.OnLeadupdateLisner, AddLeadsIntractor.OnStatusDownloadLisner, BusinessAddProductsIntractor.ProductsDownlodeLisner, AddLeadsPresentor {

    /**
     * Set once in the constructor. Every callback calls it without a null check, so it must not be
     * null.
     */
    private AddLeadsView addLeadsView = null;
    private AddLeadsIntractor addLeadsIntractor = null;
    private BusinessAddProductsIntractor businessAddProductsIntractor = null;

    /**
     * Creates both interactors here, so each presenter has its own pair and stops both in
     * reqTOStopMvp.
     */
    public AddLeadsPresentorImp(AddLeadsView addLeadsView) {
        this.addLeadsView = addLeadsView;
        addLeadsIntractor = new AddLeadsIntractorImp();
        businessAddProductsIntractor = new BusinessAddProductsIntractorImp();
    }

    /**
     * Every callback dismisses the progress dialog before handing the result to the view, so an
     * error or a result is never shown with the dialog still up. isException is passed through
     * unchanged.
     */
    @Override
    public void OnLeadAddFail(String message, String title, boolean isException) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterLeadAddFail(message, title, isException);
    }

    @Override
    public void OnLeadAddSuccess(String message) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterLeadAddsuccess(message);

    }

    /**
     * Update results go to view methods separate from the add results, so the screen can tell the
     * two outcomes apart.
     */
    @Override
    public void OnLeadUpdateSuccess(String message) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterUpdateLeadSuccess(message);
    }

    @Override
    public void OnLeadupdateFail(String message, String title, boolean isException) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterUpdateLeadFail(message, title, isException);
    }

    @Override
    public void OnProductsDownlodeFail(String message, String title, boolean isException) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterProductsModelDownlodeFail(message, title, isException);
    }

    @Override
    public void OnProductsDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterProductsModelDownlodeSuccess(productsDataModels);
    }

    @Override
    public void OnStatusDownloadFail(String message, String title, boolean isException) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterStatusModelDownloadFail(message, title, isException);
    }

    @Override
    public void OnStatusDownloadSuccess(ArrayList<StatusDataModel> statusDataModels) {
        addLeadsView.dismissProgressDialog();
        addLeadsView.afterStatusModelDownlodeSuccess(statusDataModels);
    }

    /**
     * If the connectivity check returns false, nothing more happens here. The progress dialog is
     * shown only when the request is about to start.
     */
    @Override
    public void reqODownloadBusinessProductsFromServer(Context context, AppCompatActivity appCompatActivity, View view) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, appCompatActivity, view)) {
            addLeadsView.showProgressDialog();
            businessAddProductsIntractor.reqToDownlodeProductsFromTheServer(context, this);
        }
    }

    /**
     * Stops both interactors, because this presenter can start requests on either of them.
     */
    @Override
    public void reqTOStopMvp() {
        addLeadsIntractor.OnStopMvp();
        businessAddProductsIntractor.onStopMvp();

    }

    /**
     * The product list travels as one pre-built JSON string and the position as a LatLng. Both are
     * passed to the interactor untouched.
     */
    @Override
    public void reqToAddLeadsToTheServer(Context context, String statusId, String leadName, String leadMobile, String leadsAddress, LatLng leadsLatlng, String referenceID, String productsJson, AppCompatActivity activity, View view) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {
            addLeadsView.showProgressDialog();
            addLeadsIntractor.reqToAddLeads(context, statusId, leadName, leadMobile, leadsAddress, leadsLatlng, referenceID, productsJson, this);
        }
    }

    @Override
    public void reqToGetTheStatusFromTheServer(Context context, AppCompatActivity activity, View view) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {
            addLeadsView.showProgressDialog();
            addLeadsIntractor.ReqToGetTheStatusFromTheServer(context, this);
        }
    }

    /**
     * Unlike the other requests, this one does not show the progress dialog itself. Both paths
     * still end by dismissing it: the offline branch does so here, and the online path does so in
     * the update callbacks.
     */
    @Override
    public void reqToUpdateLead(Context context, String leadId, String statusId, String followUpDate, String attachment, String remarks, AppCompatActivity activity, View view) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {
            addLeadsIntractor.reqToUpdateLeads(context, leadId, statusId, followUpDate, attachment, remarks, this);
        }else{
            addLeadsView.dismissProgressDialog();
        }

    }
}
