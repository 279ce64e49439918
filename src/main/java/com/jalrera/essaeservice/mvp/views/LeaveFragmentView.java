package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.LeaveDataModel;

import java.util.ArrayList;

/**
 * Results for the leave list download and for cancelling a leave. Each failure carries a message,
 * a title and an exception flag.
 */
public interface LeaveFragmentView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterLeavesListDownlodeSuccess(ArrayList<LeaveDataModel> date_leaveArry);
    void afterLeavesListDownlodeFail(String message, String title, boolean isException);

    void afterLeaveCancelSuccess(String message);
    void afterLeaveCancelFail(String message, String title, boolean isException);
}
