/*
 * Lists a user's leaves and cancels one. Both requests run a connectivity check first. If it
 * passes, they show the progress dialog and call the interactor, passing this presenter as the
 * listener. Each of the four callbacks dismisses the dialog before telling the view about the list
 * or the cancel result. reqToMVPOnStop relays the view's stop to the interactor.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.model.LeaveDataModel;
import com.jalrera.essaeservice.mvp.intractor.LeaveFragIntrector;
import com.jalrera.essaeservice.mvp.intractorimp.LeaveFragmentIntrImp;
import com.jalrera.essaeservice.mvp.presentor.LeaveFragPresentor;
import com.jalrera.essaeservice.mvp.views.LeaveFragmentView;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * One instance listens for both the cancel and the list-load results.
 */
public class LeaveFragPresentorImp implements LeaveFragIntrector.LeaveCancelLisner,
        LeaveFragIntrector.LeaveListLoadLisner,
        LeaveFragPresentor{
    /**
     * Target of all four callbacks. Set once in the constructor.
     */
    private LeaveFragmentView                   leaveFragmentView   = null;
    private LeaveFragIntrector                  leaveFragIntrector  = null;

    public LeaveFragPresentorImp(LeaveFragmentView leaveFragmentView) {
        this.leaveFragmentView   = leaveFragmentView;
        this.leaveFragIntrector  = new LeaveFragmentIntrImp();
    }

    @Override
    public void OnLeaveCancelFail(String message, String title, boolean isException) {
        leaveFragmentView.dismissProgressDialog();
        leaveFragmentView.afterLeaveCancelFail(message,title,isException);
    }

    /**
     * A successful cancel only forwards the message. Reloading the list is up to the view, which
     * can call reqToLodeTheLeaveList.
     */
    @Override
    public void OnLeaveCancelSuccess(String message) {
        leaveFragmentView.dismissProgressDialog();
        leaveFragmentView.afterLeaveCancelSuccess(message);

    }

    @Override
    public void OnLeaveListLoadSuccess(ArrayList<LeaveDataModel> leaveDataModels) {
        leaveFragmentView.dismissProgressDialog();
        leaveFragmentView.afterLeavesListDownlodeSuccess(leaveDataModels);

    }

    /**
     * Dismisses before forwarding, as on the success path.
     */
    @Override
    public void OnLeaveListLoadfail(String message, String title, boolean isException) {

        leaveFragmentView.dismissProgressDialog();
        leaveFragmentView.afterLeavesListDownlodeFail(message,title,isException);
    }

    /**
     * leaveId is passed through unchanged. Note that the interactor takes the listener
     * before the context.
     */
    @Override
    public void reqToCancelTheLeave(String leaveId, Context context, AppCompatActivity activity, View view) {


        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {

            // Shown before the interactor call, so a callback that arrives during that call still
            // finds the dialog open.
            leaveFragmentView.showProgressDialog();
            leaveFragIntrector.postReqToCancelLeaveFromServer(leaveId,this,context);


        }

    }

    @Override
    public void reqToLodeTheLeaveList(Context context, AppCompatActivity activity, View view) {

        // Without a connection the list is not requested and the view keeps what it shows.
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {

           leaveFragmentView.showProgressDialog();
           leaveFragIntrector.postToDOwnlodeTheLeaveListFromServer(context,this);

        }
    }

    /**
     * Passes the stop on so the interactor can end any pending request.
     */
    @Override
    public void reqToMVPOnStop() {
        leaveFragIntrector.mvpOnStop();
    }
}
