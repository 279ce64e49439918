/*
 * Downloads the list of modes of travel for the stored subscription id and passes it to a
 * listener. The call is kept in a field so onStopMvpIntractor can cancel it. Every failure except
 * a server-reported one passes true as the third listener argument.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.ModeOfTravelModel;
import com.jalrera.essaeservice.mvp.intractor.MeetingDetailsIntractor;
import com.jalrera.essaeservice.retrofitapi.APIService;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingDetailsIntractorImp implements MeetingDetailsIntractor {
    /**
     * Holds the latest mode-of-travel request; it is null until the first download.
     */
    private Call<ModeOfTravelModel> CallpostToGetTheListOfMOT=null;
    @Override
    public void onStopMvpIntractor() {
       if (CallpostToGetTheListOfMOT!=null){
          CallpostToGetTheListOfMOT.cancel();
       }
    }

    @Override
    public void reqToGetTheMOTListFromTheServer(final Context context, final OnMOTDetailsDownlodeLisner listener) {
        APIService service;
        service = ApiUtils.getAPIService("https://accounts.fieldapp.example/fieldservice/api/user/PostTravelByList/");
        // The subscription id from preferences is the request's only argument.
        CallpostToGetTheListOfMOT=service.postToGetTheListOfMOT(PreferenceUtils.getsubscriptionIdFromThePreference(context));
        CallpostToGetTheListOfMOT.enqueue(new Callback<ModeOfTravelModel>() {
            @Override
            public void onResponse(Call<ModeOfTravelModel> call, Response<ModeOfTravelModel> response) {
                if(response.isSuccessful()) {
                    if(response.body()!=null){
                        // Only a success value other than 1 passes false, along with the server's
                        // own error message. HTTP error, missing body and missing data pass true
                        // with suffixes 64, 65 and 66.
                        if(response.body().getSuccess()==1){
                            if(response.body().getData()!=null){
                                // Only null data fails. An empty list still counts as success and
                                // is passed on.
                                listener.OnMOTListDownlodeSuccess((ArrayList) response.body().getData());
                            }else { listener.OnMOTListDownlodeFail(context.getString(R.string.justErrorCode)+" 66",context.getString(R.string.internalError), true);}
                        }else { listener.OnMOTListDownlodeFail(response.body().getErrorMessage(),context.getString(R.string.alert), false);}

                    }else { listener.OnMOTListDownlodeFail(context.getString(R.string.justErrorCode)+" 65",context.getString(R.string.internalError), true);}

                }else { listener.OnMOTListDownlodeFail(context.getString(R.string.justErrorCode)+" 64",context.getString(R.string.internalError), true);}
            }

            @Override
            public void onFailure(Call<ModeOfTravelModel> call, Throwable t) {
                // A failed call, including one that was cancelled, reports the no-internet text
                // with suffix 63.
                listener.OnMOTListDownlodeFail(context.getString(R.string.noInternetMessage)+" 63",context.getString(R.string.noInternetAlert), true);

            }
        });
    }
}
