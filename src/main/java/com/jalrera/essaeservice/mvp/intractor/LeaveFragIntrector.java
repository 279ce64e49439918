/*
 * Declares the leave list contract. It downloads leaves as LeaveDataModel items and cancels one
 * leave by leaveId, each through its own listener. mvpOnStop ends the cycle.
 */
package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.LeaveDataModel;

import java.util.ArrayList;

public interface LeaveFragIntrector {

    void postToDOwnlodeTheLeaveListFromServer(Context context, LeaveListLoadLisner leaveListLoadLisner);
    void mvpOnStop();
    /**
     * Here leaveId comes first and Context last, unlike the list request above it, which takes
     * Context first.
     */
    void postReqToCancelLeaveFromServer(String leaveId, LeaveCancelLisner leaveCancelLisner, Context context);

    interface  LeaveListLoadLisner{

        void OnLeaveListLoadSuccess(ArrayList<LeaveDataModel> leaveList);
        /**
         * Failures on both listeners carry a message, a title and an isException flag.
         */
        void OnLeaveListLoadfail(String message,String title,boolean isException);
    }

    interface LeaveCancelLisner{

        void OnLeaveCancelSuccess(String message);
        void OnLeaveCancelFail(String message,String title,boolean isException);
    }
}
