/*
 * Declares one request, which takes the context, activity and view, and a stop call.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface MeetingDetailsPresentor {

    public void reqToGetTheMOT(Context context, AppCompatActivity activity, View view);

    public void onStopMvpPresentor();
}
