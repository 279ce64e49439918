package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.ModeOfTravelDataModel;

import java.util.ArrayList;

public interface MeetingDetailsView {

    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Receives the ModeOfTravelDataModel list. A failure carries a heading, a message and a logout
     * flag.
     */
    void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> mode_of_travels_arry);

    void afterMOTlistDownlodeFail(String heading, String message, boolean logout_status);

}
