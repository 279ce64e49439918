package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.JaldiLeadsDataModel;

import java.util.ArrayList;

/**
 * Download results for JaldiLeadsDataModel items. A failure carries a message, a title and an
 * exception flag.
 */
public interface JaldiLeadsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterJaldiLeadsDownloadSuccess(ArrayList<JaldiLeadsDataModel> jaldileads_array);
    void afterJaldiLeadsDownloadFail(String message, String title, boolean isException);
}
