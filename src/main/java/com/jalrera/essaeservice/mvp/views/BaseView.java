/*
 * Results for check-in, check-out and periodic data sending, plus progress-dialog control.
 * Check-in and check-out results carry text. The periodic sync and stop results carry nothing.
 */
package com.jalrera.essaeservice.mvp.views;

public interface BaseView {

    void showProgressDialog();
    void dismissProgressDialog();
    void afterCheckInFail(String message, String title, boolean isException);
    void afterCheckInSuccess(String success_message);
    void afterCheckOutSuccess(String success_message);
    void afterCheckOutFail(String message, String title, boolean isException);
    /**
     * These four methods take no arguments, so the view learns only whether the step succeeded.
     */
    void afterPeriodicDataSendingSyncRequestFail();
    void afterPeriodicDataSendingSyncRequestSuccess();
    void afterPeriodicDataSendingStopedSuccess();
    void afterPeriodicDataSendingStopedFail();
}
