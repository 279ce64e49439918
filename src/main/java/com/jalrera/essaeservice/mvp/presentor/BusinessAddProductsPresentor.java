/*
 * Declares a product download request and a stop call, which BusinessAddproductsPresentorImp
 * implements.
 */
package com.jalrera.essaeservice.mvp.presentor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public interface BusinessAddProductsPresentor {

    public void reqToDownlodeBusinessProducts(Context context, AppCompatActivity activity, View view);

    public void onStopMvp();
}
