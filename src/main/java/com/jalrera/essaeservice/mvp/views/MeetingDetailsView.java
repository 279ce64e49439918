package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.ModeOfTravelDataModel;

import java.util.ArrayList;

public interface MeetingDetailsView {

    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Receives the ModeOfTravelDataModel list. A failure carries a message, a title and an
     * exception flag.
     */
    void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> mode_of_travels_arry);

    void afterMOTlistDownlodeFail(String message, String title, boolean isException);

}
