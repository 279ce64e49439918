/*
 * Leave-type download, form validation and leave submission, with progress-dialog control.
 * Failures carry a message, a title and an exception flag.
 */
package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.LeaveTypeDataModel;

import java.util.ArrayList;

public interface LeaveApplyView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterLeaveTypesDownlodeSuccess(ArrayList<LeaveTypeDataModel> userLeaveTypes);
    void afterLeaveTypeDownlodeFail(String message, String title, boolean isException);
    /**
     * Takes no arguments. It marks only that the form passed validation.
     */
    void afterLeaveApplyValidationSuccess();
    /**
     * Success carries the same message, title and exception flag as a failure.
     */
    void afterLeaveApplySuccess(String message,String title, boolean isException);
    void afterLeaveApplyFail(String message, String title, boolean isException);
}
