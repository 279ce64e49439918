/*
 * Fetching runs a connectivity check and shows the progress dialog. It then asks the interactor
 * for the dates, with this presenter as the listener. The fail or success callback dismisses the
 * dialog and hands the error or the date list to the view's OnLocalClaims methods. reqToStopMvp
 * relays the view's stop.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.model.VisitByDateDataModel;
import com.jalrera.essaeservice.mvp.intractor.LocalClaimsIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.LocalClaimsIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.LocalClaimsPresentor;
import com.jalrera.essaeservice.mvp.views.LocalClaimsView;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Presenter that fetches the visit dates for local claims in a month and year.
 */
public class LocalClaimsPresentorImp implements LocalClaimsPresentor,
        LocalClaimsIntractor.OnLocalClaimsDownlodeLisner {

    /**
     * Created in the constructor and used for every request.
     */
    private LocalClaimsIntractor                 localClaimsIntractor  = null;
    private LocalClaimsView                      localClaimsView       = null;

    public LocalClaimsPresentorImp(LocalClaimsView view){
        localClaimsIntractor  = new LocalClaimsIntractorImp();
        localClaimsView       =  view;

    }

    /**
     * The view's result methods here start with On, not after, unlike most views in this package.
     */
    @Override
    public void OnLocalClaimsDownlodeFail(String failMessage, String failTitle, boolean isException) {
        localClaimsView.dismissProgressDialog();
        localClaimsView.OnLocalClaimsDateDownlodeFail(failMessage,failTitle,isException);
    }

    @Override
    public void OnLocalClaimsDownlodeSuccess(ArrayList<VisitByDateDataModel> visitDatesList) {
        localClaimsView.dismissProgressDialog();
        localClaimsView.OnLocalClaimsDateDownlodeSuccess(visitDatesList);
    }

    /**
     * month and year reach the interactor unchecked. Note that the interactor takes the
     * listener second, ahead of month and year.
     */
    @Override
    public void reqToGetTheLocalClaimsDates(Context context, String month, String year, AppCompatActivity activity, View view) {

        // Without a connection, neither the dialog nor the interactor call happens.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {

            localClaimsView.showProgressDialog();
            localClaimsIntractor.reqToGetTheLocalClaimsDates(context,this,month,year);
        }

    }

    /**
     * Relays the stop so the interactor can end a pending request.
     */
    @Override
    public void reqToStopMvp() {
        localClaimsIntractor.reqToStopMvp();
    }
}
