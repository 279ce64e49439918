package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.JaldiLeadsDataModel;

import java.util.ArrayList;

/**
 * The whole lead list arrives in one success callback. Failures use the shared message, title and
 * flag form.
 */
public interface JaldiLeadsIntractor {
    void reqToGetTheJaldiLeadsFromTheServer(Context context, OnJaldiLeadsLisner onJaldiLeadsLisner);

    void OnStopMvp();

    interface OnJaldiLeadsLisner{

        void OnJaldiLeadsDownlodeSuccess(ArrayList<JaldiLeadsDataModel> jaldiLeadList);

        void OnJaldiLeadsDownlodeFail(String message,String title,boolean isException);
    }

}
