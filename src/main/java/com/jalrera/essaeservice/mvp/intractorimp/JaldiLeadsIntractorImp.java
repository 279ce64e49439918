/*
 * Fetches the lead list for the logged-in user and returns it through a listener. The stored role
 * decides which request method is called. A reply whose success field is 1 delivers its data list,
 * and any other value delivers the server's error message. The call is kept in a field so
 * OnStopMvp can cancel it.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.JaldiLeadsModel;
import com.jalrera.essaeservice.mvp.intractor.JaldiLeadsIntractor;
import com.jalrera.essaeservice.retrofitapi.APIService;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JaldiLeadsIntractorImp implements JaldiLeadsIntractor {
    /**
     * Holds the latest lead request. It is null until the first fetch, so OnStopMvp checks it
     * before cancelling.
     */
    private Call<JaldiLeadsModel> jaldiLeadsModelCall =null;
    @Override
    public void OnStopMvp() {
        if(jaldiLeadsModelCall!=null){
            jaldiLeadsModelCall.cancel();

        }
    }

    @Override
    public void reqToGetTheJaldiLeadsFromTheServer(final Context context, final OnJaldiLeadsLisner listener) {


        APIService service;
        service = ApiUtils.getAPIService("https://accounts.fieldapp.example/fieldservice/api/user/PostLeadDetails/");

        // Role "2" requests the leads through the manager variant of the call
        if (PreferenceUtils.getRoleFromThePreference(context).equals("2")){jaldiLeadsModelCall =service.postToGetLeadsForManager(PreferenceUtils.getUserIdFromThePreference(context),PreferenceUtils.getRoleFromThePreference(context),PreferenceUtils.getUserIdFromThePreference(context),PreferenceUtils.getsubscriptionIdFromThePreference(context));}
        else { jaldiLeadsModelCall = service.postToGetLeads(PreferenceUtils.getUserIdFromThePreference(context),PreferenceUtils.getRoleFromThePreference(context),PreferenceUtils.getsubscriptionIdFromThePreference(context));}
        // Both role branches assign the field before this line, so enqueue always has a call. The
        // manager variant sends the user id twice, as its first and third arguments.
        jaldiLeadsModelCall.enqueue(new Callback<JaldiLeadsModel>() {
            @Override
            public void onResponse(Call<JaldiLeadsModel> call, Response<JaldiLeadsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A success value other than 1 passes the server's error message with the
                    // alert title.
                    if(response.body().getSuccess()==1){
                        // The raw cast requires getData to return an ArrayList at runtime; any
                        // other List type would throw ClassCastException.
                        listener.OnJaldiLeadsDownlodeSuccess((ArrayList) response.body().getData());
                    }else {
                        listener.OnJaldiLeadsDownlodeFail(response.body().getErrorMessage(),context.getString(R.string.alert),false);
                    }
                } else {
                    // An HTTP error or a reply without a body passes the bare error code, with no
                    // numeric suffix appended.
                    listener.OnJaldiLeadsDownlodeFail(context.getString(R.string.justErrorCode),context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<JaldiLeadsModel> call, Throwable t) {
                // This is the only branch that passes true as the third argument. Retrofit also
                // reports a cancelled call here, so it runs after OnStopMvp as well.
                listener.OnJaldiLeadsDownlodeFail(context.getString(R.string.noInternetMessage),context.getString(R.string.noInternetAlert),true);
            }
        });
    }
}
