/*
 * Downloads the history entries for one lead id through Retrofit and hands the data list or a
 * failure message to the listener on the main thread. The latest call is kept in a field so that
 * OnStopMvp can cancel it, and a cancelled call reports nothing to the listener.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.LeadHistoryModel;
import com.jalrera.essaeservice.mvp.intractor.ViewLeadsHistoryIntractor;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewLeadsHistoryIntractorImp implements ViewLeadsHistoryIntractor {

    /**
     * Each request replaces this field, so OnStopMvp cancels only the most recent download.
     */
    private Call<LeadHistoryModel> leadHistoryModelCall = null;

    @Override
    public void OnStopMvp() {
        if (leadHistoryModelCall!=null) {
            leadHistoryModelCall.cancel();
        }
    }

    @Override
    public void reqToGetLeadHistory(final Context context, String leadId, final OnLeadHistoryDownloadLisner onLeadHistoryDownloadLisner) {

        leadHistoryModelCall = ApiUtils.getAPIService("https://accounts.field-app.example/app/api/user/PostLeadHistoryDetails/")
                .postToGetLeadHistory(leadId);
        leadHistoryModelCall.enqueue(new Callback<LeadHistoryModel>() {
            @Override
            public void onResponse(Call<LeadHistoryModel> call, Response<LeadHistoryModel> response) {
                // A non-2xx status is reported as an internal error with the suffix 111; a 2xx
                // body with Success 1 passes its data list, and any other Success value passes the
                // server's ErrorMessage.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()==1) {
                        onLeadHistoryDownloadLisner.OnLeadHistoryDownloadSuccess(
                                (ArrayList) response.body().getData()
                        );
                    } else {
                        //bad success
                        onLeadHistoryDownloadLisner.OnLeadHistoryDownloadFail(response.body().getErrorMessage(),
                                context.getString(R.string.alert), false);
                    }
                } else {
                    //internal server error
                    onLeadHistoryDownloadLisner.OnLeadHistoryDownloadFail(context.getString(R.string.internalError)+" 111",
                            context.getString(R.string.alert), false);
                }
            }

            @Override
            public void onFailure(Call<LeadHistoryModel> call, Throwable t) {
                // Retrofit calls onFailure when OnStopMvp cancels the call, and returning here
                // keeps a stopped screen from showing a no-internet alert; real transport errors
                // are reported with true as the last argument.
                if (call.isCanceled()) return;
                //internet error
                onLeadHistoryDownloadLisner.OnLeadHistoryDownloadFail(context.getString(R.string.noInternetMessage)+" 110",
                        context.getString(R.string.noInternetAlert), true);
            }
        });
    }
}
