/*
 * Presents claims visit details. It checks connectivity, shows the progress dialog and asks its
 * interactor for one employee's details on one date, with itself as the listener. Each callback
 * dismisses the dialog and then hands either the failure details or the list of
 * ClaimsVisitDetailsDataModel to the view. OnStopMvp forwards the stop to the interactor.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.model.ClaimsVisitDetailsDataModel;
import com.jalrera.essaeservice.mvp.intractor.ClaimsVisitDetailsIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.ClaimsVisitDetailsIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.ClaimsVisitDetailsPresentor;
import com.jalrera.essaeservice.mvp.views.ClaimVisitDetailsView;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.util.ArrayList;

public class ClaimsVisitDetailsPresentorImp implements ClaimsVisitDetailsIntractor.OnClaimsVisitDetailsDOwnlodeLisner, ClaimsVisitDetailsPresentor {

    private ClaimsVisitDetailsIntractor claimsVisitDetailsIntractor = null;
    /**
     * Set in the constructor and used without a null check by both callbacks and by the request
     * method.
     */
    private ClaimVisitDetailsView claimVisitDetailsView = null;

    public ClaimsVisitDetailsPresentorImp(ClaimVisitDetailsView claimVisitDetailsView) {
        claimsVisitDetailsIntractor = new ClaimsVisitDetailsIntractorImp();
        this.claimVisitDetailsView = claimVisitDetailsView;
    }

    /**
     * Dismiss first so the failure or the list is shown with the progress dialog closed.
     * isException is passed on as received.
     */
    @Override
    public void OnClaimsVisitDetailsDOwnlodeFail(String message, String title, boolean isException) {
        claimVisitDetailsView.dismissProgressDialog();
        claimVisitDetailsView.OnClaimVisitDetailsDownlodeFail(message, title, isException);
    }

    @Override
    public void OnClaimsVisitDetailsDownlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> claimsVisitDetailsDataModels) {
        claimVisitDetailsView.dismissProgressDialog();
        claimVisitDetailsView.OnClaimsVisitDetailsDOwnlodeSuccess(claimsVisitDetailsDataModels);
    }

    /**
     * Stops only the interactor; the view is not released.
     */
    @Override
    public void OnStopMvp() {
        claimsVisitDetailsIntractor.OnStopMvp();
    }

    /**
     * Passes the employee ID and date strings through without checking them. When offline, no
     * dialog is shown and no request is sent.
     */
    @Override
    public void reqToGetTheClaimsVisitDetails(Context context, String employeeID, String date, AppCompatActivity activity, View view) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {
            claimVisitDetailsView.showProgressDialog();
            claimsVisitDetailsIntractor.reqToGetTheClaimsVisitDetailsFromServer(context, employeeID, date, this);
        }
    }
}
