/*
 * Runs the leave-application screen. It has two network requests, loading the leave types and
 * posting an application. Each runs a connectivity check, shows the progress dialog and calls the
 * interactor with this presenter as the listener. Every callback dismisses the dialog and forwards
 * to the view. Validation is a separate, local step: reqToValidateLeaveApplyInPresentorOnly toasts
 * the first problem it finds, or calls afterLeaveApplyValidationSuccess when all checks pass.
 * Submitting after that success is left to the view.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.jalrera.essaeservice.model.LeaveTypeDataModel;
import com.jalrera.essaeservice.mvp.intractor.LeaveApplyInteractor;
import com.jalrera.essaeservice.mvp.intractorimp.LeaveApplyInteractorImp;
import com.jalrera.essaeservice.mvp.presentor.LeaveApplyPresentor;
import com.jalrera.essaeservice.mvp.views.LeaveApplyView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Listens for both the apply result and the leave-type download.
 */
public class LeaveApplyPresentorImp implements LeaveApplyInteractor.OnLeaveApplyLisner,
        LeaveApplyInteractor.OnLeaveTypePostLisner,
        LeaveApplyPresentor{

    private LeaveApplyInteractor                 leaveApplyInteractor = null;
    private LeaveApplyView                       leaveApplyView       = null;

    public LeaveApplyPresentorImp(LeaveApplyView leaveApplyView){
        leaveApplyInteractor  = new LeaveApplyInteractorImp();
        this.leaveApplyView   =  leaveApplyView;

    }

    @Override
    public void OnLeaveApplyFail(String message, String title, boolean isException) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveApplyFail(message,title,isException);
    }

    /**
     * The success path receives the same message, title and isException arguments as the fail
     * path, and passes all three to the view.
     */
    @Override
    public void OnLeaveApplySuccess(String message, String title, boolean isException) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveApplySuccess(message,title,isException);
    }

    /**
     * A failed leave-type load reaches the view as afterLeaveTypeDownlodeFail.
     */
    @Override
    public void OnLeaveTypePostFail(String message, String title, boolean isException) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveTypeDownlodeFail(message,title,isException);
    }

    @Override
    public void OnLeaveTypePostSuccess(ArrayList<LeaveTypeDataModel> leaveTypes) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveTypesDownlodeSuccess(leaveTypes);
    }

    /**
     * Relays the view's stop to the interactor.
     */
    @Override
    public void reqToApplyLeaveOnStop() {
        leaveApplyInteractor.reqToMVPOnStop();
    }


    /**
     * The date strings and leave reason go to the interactor as they are; validation is the
     * separate call below.
     */
    @Override
    public void reqToPostLeaveDataFromPresentor(Context context, String leaveTypeId, String fromDate, String toDate, String reasonForLeave, AppCompatActivity activity, View view) {

        // When there is no connection, nothing is posted and no dialog appears.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {

            leaveApplyView.showProgressDialog();
            leaveApplyInteractor.reqToPostLeaveApplyFromInteractor(context,leaveTypeId,fromDate,toDate,reasonForLeave,this);

        }
    }

    @Override
    public void reqToPostLeaveType(Context context, AppCompatActivity activity, View view) {

        // The leave-type request shares the same progress dialog as the apply request.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {

            leaveApplyView.showProgressDialog();
            leaveApplyInteractor.reqToPostDownlodeLeaveTypesFromIntractor(context,this);

        }
    }

    /**
     * Checks run in a fixed order, and the first failure toasts a message and returns. For
     * example, selectedIndex 2 with fromDate "" passes the first two checks, stops at the
     * empty-date check, and never reaches the date comparison.
     */
    @Override
    public void reqToValidateLeaveApplyInPresentorOnly(Context context, View errorSnack, int selectedIndex, String fromDate, String toDate, String leaveReason,AppCompatActivity activity, View view) throws ParseException {

        // Index 0 is treated as no leave type chosen.
        if (selectedIndex==0){
            Toast.makeText(context, "Please select leave type", Toast.LENGTH_SHORT).show();
            return;
        }


        // The null check comes before isEmpty, so a null fromDate gets a toast instead of a
        // NullPointerException.
        if (fromDate == null){
            Toast.makeText(context, "Please select From date", Toast.LENGTH_SHORT).show();
            return;
        }

        if (fromDate.isEmpty()){
            Toast.makeText(context, "Please select From date", Toast.LENGTH_SHORT).show();
            return;
        }

        // toDate is not checked here before this call. A ParseException thrown while comparing the
        // dates propagates to the caller.
        if (CommonFunc.IsToDateIsLowThanFrom(fromDate,toDate)){
            Toast.makeText(context, "To Date is less than from date", Toast.LENGTH_SHORT).show();
            return;
        }

        if (leaveReason == null || leaveReason.isEmpty()){
            Toast.makeText(context, "Please enter leave reason", Toast.LENGTH_SHORT).show();
            return;
        }


        // Reached only when every check has passed.
        leaveApplyView.afterLeaveApplyValidationSuccess();


    }


}
