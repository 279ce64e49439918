package com.jalrera.essaeservice.mvp.views;

import com.jalrera.essaeservice.model.ProductsDataModel;

import java.util.ArrayList;

/**
 * Product list download with control of the progress dialog. A failure carries a message, a
 * title and an exception flag.
 */
public interface BusinessAddProductsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterProductsModelDownlodeSuccess(ArrayList<ProductsDataModel> product_arry);
    void afterProductsModelDownlodeFail(String message, String title, boolean isException);

}
