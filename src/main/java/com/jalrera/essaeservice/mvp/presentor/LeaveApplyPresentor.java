/*
 * Declares the leave application requests: fetching leave types, posting a leave with its type,
 * date range and reason, validating the form, and stopping.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.text.ParseException;

public interface LeaveApplyPresentor {

    public void reqToPostLeaveType(Context context, AppCompatActivity activity, View view);

    public void reqToPostLeaveDataFromPresentor(Context context, String leaveTypeId, String fromDate, String toDate, String reasonForLeave, AppCompatActivity activity, View view);

    public void reqToApplyLeaveOnStop();

    /**
     * This is the only method here that may throw ParseException, so callers must catch it.
     */
    public void reqToValidateLeaveApplyInPresentorOnly(Context context, View errorSnack, int leaveApplyType, String fromDate, String toDate, String reason, AppCompatActivity activity, View view) throws ParseException;
}
