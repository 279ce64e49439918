package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.JaldiLeadsDataModel;

import java.util.ArrayList;

/**
 * Download results for JaldiLeadsDataModel items. A failure carries a heading, a message and a
 * logout flag.
 */
public interface JaldiLeadsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterJaldiLeadsDownloadSuccess(ArrayList<JaldiLeadsDataModel> jaldileads_array);
    void afterJaldiLeadsDownloadFail(String heading, String message, boolean logout_status);
}
