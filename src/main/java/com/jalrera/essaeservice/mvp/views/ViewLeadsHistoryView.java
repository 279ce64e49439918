/*
 * Lead history download with progress-dialog control. ViewLeadsHistoryPresentorImp dismisses the
 * dialog before calling either result method.
 */
package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.LeadsHistoryDataModel;

import java.util.ArrayList;

public interface ViewLeadsHistoryView {

    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Receives the list exactly as the presenter got it from the interactor.
     */
    void afterLeadHistoryDownloadSuccess(ArrayList<LeadsHistoryDataModel> leadsHistoryDataModels);

    void afterLeadHistoryDownloadFail(String message, String title, boolean isException);

}
