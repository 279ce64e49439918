package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.MeetingModel;

import java.util.ArrayList;

public interface MeetingView {

    void showProgressDialog();

    void dismissProgressDialog();

    void afterMeetingsListDownlodeSuccess(ArrayList<MeetingModel> meetings_array);

    void afterMeetingsListDownlodeFail(String message, String title, boolean isException);

    void afterCustomerTagSuccess(String message);

    void afterCustomerTagFail(String message, String title, boolean isException);

    /**
     * The flag is the isReschedule value given to the cancel request. It is returned
     * along with the cancelled meeting.
     */
    void afterMeetingCancelSuccess(String success_message, boolean isReschedule,MeetingModel meeting);

    void afterMeetingCancelFail(String message, String title, boolean isException);

}
