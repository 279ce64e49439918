/*
 * Requests the per-day visit entries of one month for the stored user and passes the visit details
 * list, or an error, to a listener. Month and year are sent as given, in a string map together
 * with the user id. The call is kept in a field so reqToStopMvp can cancel it.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.google.gson.Gson;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.VisitByDateModel;
import com.jalrera.essaeservice.mvp.intractor.LocalClaimsIntractor;
import com.jalrera.essaeservice.retrofitapi.APIService;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalClaimsIntractorImp implements LocalClaimsIntractor {
    private Call<VisitByDateModel> visitByDateModelCall=null;
    @Override
    public void reqToGetTheLocalClaimsDates(final Context context, final OnLocalClaimsDownlodeLisner listener, String month, String year) {
        APIService service;
        service = ApiUtils.getAPIService("https://accounts.fieldapp.example/fieldservice/api/user/PostKmsPerDay/");
        // The map keys "UserId", "Month" and "Year" are the field names the request sends.
        HashMap<String,String> map=new HashMap<>();
        map.put("UserId",PreferenceUtils.getUserIdFromThePreference(context));
        map.put("Month",month);
        map.put("Year",year);
        System.out.println("bbbbbbbbbbbbb--reqToGetTheLocalClaimsDates---------------"+map.toString());
        visitByDateModelCall = service.postToGetTheVisitByDateForClaims(map);
        visitByDateModelCall.enqueue(new Callback<VisitByDateModel>() {
            @Override
            public void onResponse(Call<VisitByDateModel> call, Response<VisitByDateModel> response) {
                if(response.isSuccessful()){
                    // A success value of 1 delivers getVisitDetails as a raw ArrayList. Any other
                    // value passes the server's error message. An HTTP error sends the bare error
                    // code with no suffix.
                    if (response.body().getSuccess()==1) {
                        System.out.println("bbbbbbbbbbbbb--reqToGetTheLocalClaimsDates---gson------------"+new Gson().toJson(response.body().getVisitDetails()));
                        listener.OnLocalClaimsDownlodeSuccess((ArrayList)response.body().getVisitDetails());
                        }else {  listener.OnLocalClaimsDownlodeFail(response.body().getErrorMessage(), context.getString(R.string.alert),false);}
                }else { listener.OnLocalClaimsDownlodeFail(context.getString(R.string.justErrorCode),context.getString(R.string.internalError),false);}
            }

            @Override
            public void onFailure(Call<VisitByDateModel> call, Throwable t) {
                // Only the failure path passes true as the third argument.
                listener.OnLocalClaimsDownlodeFail(context.getString(R.string.noInternetMessage),context.getString(R.string.noInternetAlert),true);
            }
        });
    }
    @Override
    public void reqToStopMvp() {
        // The null check covers a stop that comes before any request was made.
        if (visitByDateModelCall!=null){
            visitByDateModelCall.cancel();
        }
    }
}
