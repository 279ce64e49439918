/*
 * Declares one download of the MOT list as ModeOfTravelDataModel items, reported by a success or a
 * fail callback. onStopMvpIntractor ends the cycle.
 */
package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.ModeOfTravelDataModel;

import java.util.ArrayList;

public interface MeetingDetailsIntractor {


    public void reqToGetTheMOTListFromTheServer(Context context, OnMOTDetailsDownlodeLisner onMOTDetailsDownlodeLisner);

    void  onStopMvpIntractor();

    interface OnMOTDetailsDownlodeLisner{

        void OnMOTListDownlodeSuccess(ArrayList<ModeOfTravelDataModel> motList);

        void OnMOTListDownlodeFail(String message,String title,boolean isException);
    }

}
