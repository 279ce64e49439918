package com.jalrera.essaeservice.mvp.views;

public interface MyProfileView {
    void OnMeetingReminderSetSucccess(String message, int minutes_value);
    /**
     * Also shows a failed profile fetch.
     */
    void OnMeetingReminderSetFail(String message, String title, boolean isException);
    void setTheMyprofileData(String userName, String email, String phone, boolean meeting_reminder_enabel_flag, int meeting_reminder_value, String profile_img);
    /**
     * Used for a lost session, and it receives a single text only.
     */
    void forceCloseTheUser(String message);
}
