/*
 * Requests the meeting details used for claims for one user and date and passes the result to a
 * listener. The request body is a map of UserId and FromDate handed to the Retrofit service, and
 * the call is kept so OnStopMvp can cancel it. A success flag of 1 yields the meeting list and
 * other flags give the server's error message. HTTP or network errors give the app's own messages,
 * with true passed only for network failures.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.ClaimsVisitDetailsModel;
import com.jalrera.essaeservice.mvp.intractor.ClaimsVisitDetailsIntractor;
import com.jalrera.essaeservice.retrofitapi.APIService;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClaimsVisitDetailsIntractorImp implements ClaimsVisitDetailsIntractor {
    private Call<ClaimsVisitDetailsModel> claimsVisitDetailsDataModelCall=null;

    @Override
    public void OnStopMvp() {
        if (claimsVisitDetailsDataModelCall != null) {
            claimsVisitDetailsDataModelCall.cancel();
        }

    }

    @Override
    public void reqToGetTheClaimsVisitDetailsFromServer(final Context context, String userid, String date, final OnClaimsVisitDetailsDOwnlodeLisner lisner) {
        APIService apiService=ApiUtils.getAPIService("https://api.example/service/api/user/PostMeetingDetailsForClaims/");
        // A raw HashMap keyed by the server's field names; userid and date are sent exactly as the
        // caller passes them.
        HashMap jsonObject=new HashMap<>();
        jsonObject.put("UserId",userid);
        jsonObject.put("FromDate",date);
        System.out.println("bbbbbbbbbbbbbbb-reqToGetTheClaimsVisitDetailsFromServer--------------------"+jsonObject.toString());
        claimsVisitDetailsDataModelCall = apiService.postToGetTheClaimsVisitDetails(jsonObject);
        claimsVisitDetailsDataModelCall.enqueue(new Callback<ClaimsVisitDetailsModel>() {
            @Override
            public void onResponse(Call<ClaimsVisitDetailsModel> call, Response<ClaimsVisitDetailsModel> response) {
                if(response.isSuccessful()){
                    if(response.body().getSuccess()==1){
                        // The meeting list is handed on through a raw ArrayList cast, as in the
                        // other download requests.
                        lisner.OnClaimsVisitDetailsDownlodeSuccess((ArrayList)response.body().getMeetingDetails());
                    }else {
                        lisner.OnClaimsVisitDetailsDOwnlodeFail(response.body().getErrorMsg(),context.getString(R.string.alert),false);
                    }
                }else {
                    // Unlike the other requests in this package, no numeric code is appended to
                    // the error text here.
                    lisner.OnClaimsVisitDetailsDOwnlodeFail(context.getString(R.string.justErrorCode),context.getString(R.string.internalError),false);

                }
            }

            @Override
            public void onFailure(Call<ClaimsVisitDetailsModel> call, Throwable t) {
                lisner.OnClaimsVisitDetailsDOwnlodeFail(context.getString(R.string.noInternetMessage),context.getString(R.string.noInternetAlert),true);
                // The failure reason is printed only after the listener has been told.
                System.out.println("bbbbbbbbbbbbbbb-reqToGetTheClaimsVisitDetailsFromServer--------------------"+t.getLocalizedMessage());

            }
        });
    }
}
