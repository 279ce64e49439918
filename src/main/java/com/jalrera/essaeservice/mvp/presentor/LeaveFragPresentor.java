/*
 * Declares loading the leave list, cancelling a leave by its id, and a stop call; each request
 * takes the activity and view.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface LeaveFragPresentor {

    public void reqToLodeTheLeaveList(Context context, AppCompatActivity activity, View view);

    public void reqToMVPOnStop();

    public void reqToCancelTheLeave(String leaveId, Context context, AppCompatActivity activity, View view);

}
