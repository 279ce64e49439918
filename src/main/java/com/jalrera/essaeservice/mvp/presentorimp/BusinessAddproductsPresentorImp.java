/*
 * Presents the product list download. After a connectivity check it shows the progress dialog and
 * asks its interactor for products, passing itself as the listener. The success and fail callbacks
 * dismiss the dialog and forward either the list or the error details to the view. onStopMvp stops
 * the interactor.
 */
package com.jalrera.essaeservice.mvp.presentorimp;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.model.ProductsDataModel;
import com.jalrera.essaeservice.mvp.intractor.BusinessAddProductsIntractor;
import com.jalrera.essaeservice.mvp.intractorimp.BusinessAddProductsIntractorImp;
import com.jalrera.essaeservice.mvp.presentor.BusinessAddProductsPresentor;
import com.jalrera.essaeservice.mvp.views.BusinessAddProductsView;
import com.jalrera.essaeservice.utils.NetworkUtils;

import java.util.ArrayList;

public class BusinessAddproductsPresentorImp implements BusinessAddProductsIntractor.ProductsDownlodeLisner, BusinessAddProductsPresentor {

    private BusinessAddProductsIntractor businessAddProductsIntractor = null;
    private BusinessAddProductsView businessAddProductsView = null;

    /**
     * The interactor is created before the view is stored. No request can start until construction
     * completes, so this order has no effect.
     */
    public BusinessAddproductsPresentorImp(BusinessAddProductsView businessAddProductsView) {
        businessAddProductsIntractor = new BusinessAddProductsIntractorImp();
        this.businessAddProductsView = businessAddProductsView;
    }

    @Override
    public void OnProductsDownlodeFail(String message, String title, boolean isException) {
        businessAddProductsView.dismissProgressDialog();
        businessAddProductsView.afterProductsModelDownlodeFail(message, title, isException);
    }

    /**
     * Forwards the downloaded list as received, with no filtering.
     */
    @Override
    public void OnProductsDownlodeSuccess(ArrayList<ProductsDataModel> productsDataModels) {
        businessAddProductsView.dismissProgressDialog();
        businessAddProductsView.afterProductsModelDownlodeSuccess(productsDataModels);
    }

    @Override
    public void onStopMvp() {
        businessAddProductsIntractor.onStopMvp();
    }

    /**
     * When offline, no dialog is shown and the interactor is not called.
     */
    @Override
    public void reqToDownlodeBusinessProducts(Context context, AppCompatActivity activity, View view) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, view)) {
            businessAddProductsView.showProgressDialog();
            businessAddProductsIntractor.reqToDownlodeProductsFromTheServer(context, this);
        }
    }
}
