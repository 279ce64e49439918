/*
 * Results of saving a direct visit and of adding a new client, with progress-dialog control. Each
 * failure carries a message, a title and an exception flag.
 */
package com.jalrera.essaeservice.mvp.views;

public interface DirectVisitView {

    void showProgressDialog();
    void dismissProgressDialog();
    void afterDirectVisitSaveSuccess(String message);
    void afterDirectVisitSaveFail(String message, String title, boolean isException);

    void afterAddingNewClientSuccess(String success_message);

    void afterAddingNewClientFail(String message, String title, boolean isException);

}
