package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.VisitByDateDataModel;

import java.util.ArrayList;

public interface LocalClaimsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void OnLocalClaimsDateDownlodeSuccess(ArrayList<VisitByDateDataModel> dataModels);
    /**
     * The third argument b sits where the other fail callbacks put the logout flag.
     */
    void OnLocalClaimsDateDownlodeFail(String heading, String message, boolean b);
}
