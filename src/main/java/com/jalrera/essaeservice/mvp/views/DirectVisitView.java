package com.jalrera.essaeservice.mvp.views;

/**
 * Results of saving a direct visit and of adding a new client from the same screen.
 */
public interface DirectVisitView {

    void showProgressDialog();
    void dismissProgressDialog();
    void afterDirectVisitSaveSuccess(String message);
    void afterDirectVisitSaveFail(String heading, String message, boolean logout_status);

    void afterAddingNewClientSuccess(String success_message);

    void afterAddingNewClientFail(String heading, String message, boolean logout_status);

}
