package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.LeaveTypeDataModel;

import java.util.ArrayList;

public interface LeaveApplyView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterLeaveTypesDownlodeSuccess(ArrayList<LeaveTypeDataModel> userLeaveTypes);
    void afterLeaveTypeDownlodeFail(String heading, String message, boolean logout_status);
    /**
     * Validation success has its own callback, separate from the server result.
     */
    void afterLeaveApplyValidationSuccess();
    /**
     * Success carries the same heading, message and logout flag as a failure.
     */
    void afterLeaveApplySuccess(String heading,String message, boolean logout_status);
    void afterLeaveApplyFail(String heading, String message, boolean logout_status);
}
