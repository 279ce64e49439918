package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.ProductsDataModel;
import com.jalrera.essaeservice.model.StatusDataModel;

import java.util.ArrayList;

/**
 * Callbacks for the lead screen. The status and product lists load separately, and adding and
 * updating a lead each report success or failure. Every failure carries a message, a title and an
 * isException flag.
 */
public interface AddLeadsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterStatusModelDownlodeSuccess(ArrayList<StatusDataModel> statuses);
    void afterStatusModelDownloadFail(String message, String title, boolean isException);
    void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> product_arry);
    void afterProductsModelDownlodeFail(String message, String title, boolean isException);
    void afterLeadAddsuccess(String message);
    void afterLeadAddFail(String message, String title, boolean isException);

    void afterUpdateLeadSuccess(String message);
    void afterUpdateLeadFail(String message, String title, boolean isException);
}
