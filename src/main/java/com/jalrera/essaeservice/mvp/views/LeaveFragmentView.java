package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.LeaveDataModel;

import java.util.ArrayList;

/**
 * Results for the leave list download and for cancelling a leave. Each failure carries a heading,
 * a message and a logout flag.
 */
public interface LeaveFragmentView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterLeavesListDownlodeSuccess(ArrayList<LeaveDataModel> date_leaveArry);
    void afterLeavesListDownlodeFail(String heading, String message, boolean logout_status);

    void afterLeaveCancelSuccess(String message);
    void afterLeaveCancelFail(String heading, String message, boolean logout_status);
}
