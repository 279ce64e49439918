/*
 * Receives VisitByDateDataModel items for local claims, or a failure with a message, a title and
 * an exception flag.
 */
package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.VisitByDateDataModel;

import java.util.ArrayList;

public interface LocalClaimsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void OnLocalClaimsDateDownlodeSuccess(ArrayList<VisitByDateDataModel> dataModels);
    void OnLocalClaimsDateDownlodeFail(String message, String title, boolean isException);
}
