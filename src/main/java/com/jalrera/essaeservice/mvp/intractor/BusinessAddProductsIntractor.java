package com.jalrera.essaeservice.mvp.intractor;

import android.content.Context;

import com.jalrera.essaeservice.model.ProductsDataModel;

import java.util.ArrayList;

/**
 * The product list arrives whole in one success callback. Failures use the package's message,
 * title and flag shape.
 */
public interface BusinessAddProductsIntractor {


    void reqToDownlodeProductsFromTheServer(Context context, ProductsDownlodeLisner onProductsDownlodeLisner);

    void onStopMvp();

    interface ProductsDownlodeLisner{

        void OnProductsDownlodeSuccess(ArrayList<ProductsDataModel> productsList);

        void OnProductsDownlodeFail(String message,String title,boolean isException);
    }
}
