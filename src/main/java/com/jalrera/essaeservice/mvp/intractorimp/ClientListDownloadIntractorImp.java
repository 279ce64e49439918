/*
 * Fetches three lists from the backend: the active client count, the client details and the
 * purpose list. Each method reads the subscription id from PreferenceUtils (the client list also
 * reads the user id) and builds a Retrofit service for one endpoint through ApiUtils. It then
 * enqueues the call and turns the outcome into a success or fail callback on the listener passed
 * in. Fail callbacks carry a message, a title and a flag that is true only when the request itself
 * failed in onFailure.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.model.CustomerModel;
import com.jalrera.essaeservice.model.dbModels.PurposeListResModel;
import com.jalrera.essaeservice.mvp.intractor.ClientListDownloadIntractor;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientListDownloadIntractorImp implements ClientListDownloadIntractor {

    /**
     * Most recent client-list request; each call to reqToDownloadClientListFromServer replaces it.
     */
    private Call<CustomerModel> CallpostToGetTheListOfClientList = null;
    /**
     * Most recent count request; each call to reqToDownloadClientCountFromServer replaces it.
     */
    private Call<CommRespModel> callToGetTheClientListCount = null;

    //This method is used for downloading the client list count
    @Override
    public void reqToDownloadClientCountFromServer(final Context context, final OnClientListCountDownloadLisner onClientListCountDownloadLisner) {
        // The count endpoint takes only the stored subscription id; the call runs asynchronously
        // and Retrofit delivers its callbacks on the Android main thread.
        callToGetTheClientListCount = ApiUtils.getAPIService("https://accounts.fieldservice.example/service/api/user/PostActiveClientsCount/").postToGetTheClientListCount(PreferenceUtils.getsubscriptionIdFromThePreference(context));
        callToGetTheClientListCount.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if (response.isSuccessful()){
                    // Success is numeric here, and the count itself travels in Msg as decimal
                    // text, so a reply with Success 1 and Msg "42" reports 42 to the listener.
                    if(response.body().getSuccess()==1){
                        onClientListCountDownloadLisner.OnClientListCountDownloadSuccess(Integer.parseInt(response.body().getMsg()));
                    }else {
                        onClientListCountDownloadLisner.OnClientListCountDownloadFail(context.getString(R.string.justErrorCode)+" 126",context.getString(R.string.internalError),false);
                    }
                }else {
                    // An HTTP error status gets the same code-suffixed message as a reply whose
                    // Success is not 1.
                    onClientListCountDownloadLisner.OnClientListCountDownloadFail(context.getString(R.string.justErrorCode)+" 126",context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Only transport failures such as a missing connection land here, so only this
                // path sets the last flag to true.
                onClientListCountDownloadLisner.OnClientListCountDownloadFail(context.getString(R.string.noInternetMessage)+" 127",context.getString(R.string.noInternetAlert),true);
            }
        });
    }



    @Override
    public void reqToDownloadClientListFromServer(final Context context,
                                                  final OnClientListDownloadLisner onClientListDownloadLisner) {

        // Sends the subscription id, the user id and the fixed value "2"; of the three requests,
        // only this one identifies the user.
        CallpostToGetTheListOfClientList = ApiUtils.getAPIService("https://accounts.fieldservice.example/service/api/user/PostClientDetails/").postToGetTheListOfClientList(PreferenceUtils.getsubscriptionIdFromThePreference(context),PreferenceUtils.getUserIdFromThePreference(context),"2");
        CallpostToGetTheListOfClientList.enqueue(new Callback<CustomerModel>() {
            @Override
            public void onResponse(Call<CustomerModel> call, Response<CustomerModel> response) {

                if (response.isSuccessful()){
                    // For this model Success is compared as the string "1", not as an int.
                    if(response.body().getSuccess().equals("1")){
                        // A successful reply is split three ways: non-empty data goes to the
                        // listener, an empty list fails with 123 appended, and missing data fails
                        // as "No Clients Found".
                        if(response.body().getData()!=null){
                            if(!response.body().getData().isEmpty()){
                                onClientListDownloadLisner.OnClientListDownloadSuccess((ArrayList) response.body().getData());
                            }else{
                                onClientListDownloadLisner.OnClientListDownloadFail(context.getString(R.string.justErrorCode)+" 123",context.getString(R.string.internalError),false);
                            }
                        }else{
                            onClientListDownloadLisner.OnClientListDownloadFail("No Clients Found",context.getString(R.string.internalError),false);
                        }
                    }else {
                        // A reply whose Success is anything other than "1" is reported the same
                        // way as missing data.
                        onClientListDownloadLisner.OnClientListDownloadFail("No Clients Found",context.getString(R.string.internalError),false);
                    }
                }else {
                    // For an HTTP error status the error-code text is sent without a numeric
                    // suffix.
                    onClientListDownloadLisner.OnClientListDownloadFail(context.getString(R.string.justErrorCode),context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<CustomerModel> call, Throwable t) {
                onClientListDownloadLisner.OnClientListDownloadFail(context.getString(R.string.noInternetMessage)+" 127",context.getString(R.string.noInternetAlert),true);
            }
        });
    }


    //This method is used for downloading purpose list
    @Override
    public void reqToDownloadPurposeFromServer(final Context context,final OnPurposeListDownloadLisner onPurposeListDownloadLisner){
        // Enqueued directly without storing the Call; the purpose list needs only the subscription
        // id.
        ApiUtils.getAPIService("https://accounts.fieldservice.example/service/api/user/PostPurposeList/").postToGetThePurposeList(PreferenceUtils.getsubscriptionIdFromThePreference(context)).enqueue(new Callback<PurposeListResModel>() {
            @Override
            public void onResponse(Call<PurposeListResModel> call, Response<PurposeListResModel> response) {
                if(response.isSuccessful()){
                    if(response.body().getSuccess()==1){
                        // Success 1 hands the purpose list over as it is, with no empty-list
                        // check, unlike the client list.
                        onPurposeListDownloadLisner.OnPurposeListDownloadSuccess((ArrayList) response.body().getPurposeList());
                    }else {
                        // When Success is not 1, the server's own Msg becomes the message shown.
                        onPurposeListDownloadLisner.OnPurposeListDownloadFail(response.body().getMsg(),context.getString(R.string.internalError),false);
                    }
                }else {
                    // A non-2xx status is reported as the server not responding.
                    onPurposeListDownloadLisner.OnPurposeListDownloadFail(context.getString(R.string.ServerNotresponding),context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<PurposeListResModel> call, Throwable t) {
                // A network failure uses the no-internet texts without a numeric suffix and sets
                // the flag to true.
                onPurposeListDownloadLisner.OnPurposeListDownloadFail(context.getString(R.string.noInternetMessage),context.getString(R.string.noInternetAlert),true);
            }
        });
    }
}
