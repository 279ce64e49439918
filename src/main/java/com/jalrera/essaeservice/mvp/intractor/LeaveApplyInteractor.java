/*
 * Declares the leave application flow. Leave types are downloaded as LeaveTypeDataModel items. An
 * application is then posted with a type, a from date, a to date and a reason, all as strings.
 * reqToMVPOnStop ends the cycle.
 */
package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.LeaveTypeDataModel;

import java.util.ArrayList;

public interface LeaveApplyInteractor {

    void  reqToPostDownlodeLeaveTypesFromIntractor(Context context, OnLeaveTypePostLisner onLeaveTypePostLisner);
    /**
     * The contract fixes no format for dateFrom and dateTo, so the caller and the implementation
     * must agree on one.
     */
    void reqToPostLeaveApplyFromInteractor(Context context, String leaveType, String dateFrom, String dateTo, String reason, OnLeaveApplyLisner  onLeaveApplyLisner);
    void reqToMVPOnStop();

    interface OnLeaveTypePostLisner{
        void OnLeaveTypePostSuccess(ArrayList<LeaveTypeDataModel> list);
        void OnLeaveTypePostFail(String message, String title, boolean isException);
    }

    interface OnLeaveApplyLisner{
        /**
         * Success carries message, title and flag exactly like failure, so both outcomes share one
         * shape.
         */
        void OnLeaveApplySuccess(String message, String title, boolean isException);
        void OnLeaveApplyFail(String message, String title, boolean isException);
    }

}
