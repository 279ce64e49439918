package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.ProductsDataModel;
import com.jalrera.essaeservice.model.StatusDataModel;

import java.util.ArrayList;

/**
 * Callbacks for the lead screen. The status and product lists load separately, and adding and
 * updating a lead each report success or failure. Every failure carries a heading, a message and a
 * logout_status flag.
 */
public interface AddLeadsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterStatusModelDownlodeSuccess(ArrayList<StatusDataModel> statuses);
    void afterStatusModelDownloadFail(String heading, String message, boolean logout_status);
    void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> product_arry);
    void afterProductsModelDownlodeFail(String heading, String message, boolean logout_status);
    void afterLeadAddsuccess(String message);
    void afterLeadAddFail(String heading, String message, boolean logout_status);

    void afterUpdateLeadSuccess(String message);
    void afterUpdateLeadFail(String heading, String message, boolean logout_status);
}
