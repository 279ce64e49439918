/*
 * Results for the client list, the client count and the meeting-purpose list. Each failure carries
 * a message, a title and an exception flag. Unlike most views here, it has no progress-dialog
 * methods.
 */
package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;

import java.util.ArrayList;

public interface ClientListDownloadView {

    void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> customers_list);

    void afterClientListDownloadFail(String message, String title, boolean isException);

    /**
     * The count arrives as a plain int, separately from the list download.
     */
    void afterGettingClientCountSuccess(int clients_count);

    void afterGettingClientCountFail(String message, String title, boolean isException);

    /**
     * Receives PurposeList items from the dbModels package.
     */
    void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> purposeLists);

    void downloadMeetingPurposeListFailed(String message, String title, boolean isException);

}
