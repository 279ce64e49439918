package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.ClaimsVisitDetailsDataModel;

import java.util.ArrayList;

/**
 * Visit details for a claim arrive as a list. A failure carries a message, a title and an exception
 * flag.
 */
public interface ClaimVisitDetailsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void OnClaimsVisitDetailsDOwnlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> dataModel);
    void OnClaimVisitDetailsDownlodeFail(String message, String title, boolean isException);
}
