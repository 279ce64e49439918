/*
 * Fetches the product list for the stored subscription id and hands it to a download listener,
 * provided the user is logged in. The public request method checks login state first. The private
 * helper then queues the Retrofit call and keeps it so onStopMvp can cancel it. Results split into
 * four cases: success with the data list, a server-side failure with its error message, an empty
 * or unsuccessful HTTP response with an internal-error code, and a network failure flagged true.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.ProductsModel;
import com.jalrera.essaeservice.mvp.intractor.BusinessAddProductsIntractor;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessAddProductsIntractorImp implements BusinessAddProductsIntractor {
    private Call<ProductsModel> productsModelCall=null;


  private void downlodeProducts(final Context context, final ProductsDownlodeLisner lisner){
        productsModelCall= ApiUtils.getAPIService("https://api.example/service/api/user/PostProductList/").postToGetTheProductslist(PreferenceUtils.getsubscriptionIdFromThePreference(context));
        productsModelCall.enqueue(new Callback<ProductsModel>() {
            @Override
            public void onResponse(Call<ProductsModel> call, Response<ProductsModel> response) {
               if(response.isSuccessful()){
                   // A successful status with no body is reported with its own numeric code before
                   // any getter is called.
                   if(response.body()!=null) {
                       if(response.body().getSuccess()==1){
                           // The data list is handed on through a raw ArrayList cast.
                           lisner.OnProductsDownlodeSuccess((ArrayList) response.body().getData());
                       }else{
                           lisner.OnProductsDownlodeFail(response.body().getErrorMsg(),context.getString(R.string.alert),false);

                       }
                   }else{
                       lisner.OnProductsDownlodeFail(context.getString(R.string.justErrorCode)+" 103",context.getString(R.string.internalError),false);

                   }

               }else{
                   lisner.OnProductsDownlodeFail(context.getString(R.string.justErrorCode)+" 102",context.getString(R.string.internalError),false);

               }
            }

            @Override
            public void onFailure(Call<ProductsModel> call, Throwable t) {
                lisner.OnProductsDownlodeFail(context.getString(R.string.noInternetMessage)+" 101",context.getString(R.string.noInternetAlert),true);

            }
        });

    }

    @Override
    public void onStopMvp() {

        if(productsModelCall!=null){
            productsModelCall.cancel();
        }


    }

    @Override
    public void reqToDownlodeProductsFromTheServer(Context context, ProductsDownlodeLisner lisner) {
        // A logged-out user gets the session-lost message and no request is made, so
        // productsModelCall keeps its previous value.
        if(PreferenceUtils.checkUserisLogedin(context)){
            downlodeProducts(context,lisner);
        }else{
            lisner.OnProductsDownlodeFail(context.getString(R.string.SessionLost),context.getString(R.string.alert),false);
        }


    }
}
