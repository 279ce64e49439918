/*
 * Sends the three lead requests to the server: fetching the list of lead statuses, adding one lead
 * with its products, and recording a status update on an existing lead. Each outcome goes to a
 * listener supplied by the caller. Each request is built, stored in its own field, then queued
 * asynchronously with Retrofit, so OnStopMvp can cancel whichever calls are still pending.
 * Responses split three ways: a success flag of exactly 1 reaches the success callback, and any
 * other flag or an HTTP error status reaches the fail callback with false. A transport failure
 * reaches the fail callback with true.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.model.StatusModel;
import com.jalrera.essaeservice.mvp.intractor.AddLeadsIntractor;
import com.jalrera.essaeservice.retrofitapi.APIService;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddLeadsIntractorImp implements AddLeadsIntractor {
    /**
     * Each field holds the latest call of its kind so OnStopMvp can cancel it; calling the same
     * request method again replaces the stored call.
     */
    private Call<StatusModel> statusModelCall=null;
    private Call<CommRespModel> addLeadsCall = null;
    private Call<CommRespModel> updateLeadsCall=null;
    /**
     * Cancels whichever of the three calls has been started; a field stays null until its request
     * method has run once, and null fields are skipped.
     */
    @Override
    public void OnStopMvp() {
        if (statusModelCall != null) {
            statusModelCall.cancel();
        }

        if (addLeadsCall != null) {
            addLeadsCall.cancel();
        }

        if (updateLeadsCall != null) {
            updateLeadsCall.cancel();
        }
    }

    @Override
    public void ReqToGetTheStatusFromTheServer(final Context context, final OnStatusDownloadLisner lisner) {

        // Posts an empty string as the body, so the server receives no filter and answers with a
        // StatusModel.
        statusModelCall = ApiUtils.getAPIService("https://api.example/service/api/user/PostLeadStatus/").postToGetTheStatus("");
        statusModelCall.enqueue(new Callback<StatusModel>() {
            @Override
            public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                if(response.isSuccessful()){
                    // Only a flag of exactly 1 counts as success; the status list is handed on
                    // through a raw ArrayList cast.
                    if(response.body().getSuccess()==1){
                        lisner.OnStatusDownloadSuccess((ArrayList) response.body().getStatusList());

                    }
                    else{
                        lisner.OnStatusDownloadFail("No Status data to download", context.getString(R.string.alert),false);
                    }
                }else{
                    // An HTTP error status gets the app's internal-error text with a numeric code
                    // appended, not any server message.
                    lisner.OnStatusDownloadFail(context.getString(R.string.internalError)+" 107",context.getString(R.string.alert),false);
                }
            }

            @Override
            public void onFailure(Call<StatusModel> call, Throwable t) {
                // Network or conversion failures are the only path here that passes true as the
                // last listener argument.
                lisner.OnStatusDownloadFail(context.getString(R.string.noInternetMessage)+" 106",context.getString(R.string.noInternetAlert),true);

            }
        });


    }

    @Override
    public void reqToAddLeads(final Context context, final String statusId, final String leadName, final String leadMobile, final String leadAddress, final LatLng latLng, final String referenceID, final String productsJson, final OnLeadAddLisner lisner) {
        APIService apiService=ApiUtils.getAPIService("https://api.example/service/api/user/PostAddLeadDetails/");
        RequestBody body = null;
        JSONObject jsonObject=new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // The single lead object becomes the one element of LeadList, so the server always
        // receives a list of length one.
        JSONObject lead=new JSONObject();
        try {
            // UserID and LeadAddedBy both take the stored user id, while LeadUpdatedBy takes the
            // stored user name.
            lead.put("UserID",PreferenceUtils.getUserIdFromThePreference(context));
            lead.put("StatusID",statusId);
            lead.put("LeadName",leadName);
            lead.put("LeadMobile",leadMobile);
            lead.put("LeadAddress",leadAddress);
            // GPSLocation is always the literal Yes, and coordinates go as strings built by
            // concatenation, e.g. a longitude of 77.5 is sent as "77.5".
            lead.put("GPSLocation","Yes");
            lead.put("LeadLongitude",""+latLng.longitude);
            lead.put("LeadLatitude",""+latLng.latitude);
            lead.put("LeadAddedBy",PreferenceUtils.getUserIdFromThePreference(context));
            // LeadRefNo is generated here from the current system timestamp converted to text.
            lead.put("LeadRefNo",""+CommonFunc.getCurrentSystemTimeStamp());
            lead.put("LeadUpdatedBy",PreferenceUtils.getUserNameFromThePreference(context));
            // productsJson must be the text of a JSON array, for example "[]"; other text throws
            // JSONException, which is caught below and only printed.
            JSONArray array=new JSONArray(productsJson);
            lead.put("ProductList",array);
            jsonArray.put(lead);
            jsonObject.put("LeadList",jsonArray);
            // Sent as org.json serialized it, escapes included, so a quote or backslash typed in a
            // field reaches the server as typed.
            String jsonStringData=jsonObject.toString();

            System.out.println("xxxxxxxxxxxx-------------jsonObject----------------"+jsonStringData);
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStringData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The call is stored before enqueue so that OnStopMvp can cancel it while it is in flight.
        addLeadsCall = apiService.postToAddLeadsToServer(body);
        addLeadsCall.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if(response.isSuccessful()){
                    // When the flag is not 1, the server's own Msg is shown to the user; only an
                    // HTTP error falls back to the internal-error text.
                    if(response.body().getSuccess()==1) {
                        lisner.OnLeadAddSuccess(response.body().getMsg());
                    }else {
                        lisner.OnLeadAddFail(response.body().getMsg(), context.getString(R.string.alert), false);
                    }
                }else{
                    lisner.OnLeadAddFail(context.getString(R.string.internalError)+" 109",context.getString(R.string.alert),false);

                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                lisner.OnLeadAddFail(context.getString(R.string.noInternetMessage)+" 108",context.getString(R.string.noInternetAlert),true);

            }
        });
    }

    @Override
    public void reqToUpdateLeads(final Context context, final String leadId, final String statusId, final String followUpDate, final String attachment, final String remarks, final OnLeadupdateLisner lisner) {
        APIService apiService=ApiUtils.getAPIService("https://api.example/service/api/user/PostUpdateLeadStatus/");
        RequestBody body = null;
        JSONObject jsonObject=new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject leadHistory=new JSONObject();
        try {
            leadHistory.put("LeadID",leadId);
            leadHistory.put("LeadStatusID",statusId);
            // FollowUpDate is added only when the caller provides one; all other keys are put
            // unconditionally.
            if(followUpDate!=null)
            leadHistory.put("FollowUpDate",followUpDate);
            // LeadHistoryByID comes from the stored user id rather than from a parameter.
            leadHistory.put("LeadHistoryByID",PreferenceUtils.getUserIdFromThePreference(context));
            leadHistory.put("Attachment",attachment);
            leadHistory.put("Remarks",remarks);
            // As with adding, the single history entry is wrapped in a one-element LeadHistoryList
            // array.
            jsonArray.put(leadHistory);
            jsonObject.put("LeadHistoryList",jsonArray);
            // Sent as serialized, the same way as in reqToAddLeads.
            String jsonStringData=jsonObject.toString();
            System.out.println("xxxxxxxxxxxx-------------jsonObject----------------"+jsonStringData);
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStringData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateLeadsCall = apiService.postToUpdateLeads(body);
        updateLeadsCall.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if(response.isSuccessful()){
                    // On a flag of 1 the server's Msg is passed to the success callback; any other
                    // flag passes that same Msg to the fail callback.
                    if(response.body().getSuccess()==1) {
                        lisner.OnLeadUpdateSuccess(response.body().getMsg());
                    }else {
                        lisner.OnLeadupdateFail(response.body().getMsg(), context.getString(R.string.alert), false);
                    }
                }else{
                    lisner.OnLeadupdateFail(context.getString(R.string.internalError)+" 113",context.getString(R.string.alert),false);

                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // The last argument is true only here, for network failures; the two HTTP-level
                // failures above pass false.
                lisner.OnLeadupdateFail(context.getString(R.string.noInternetMessage)+" 112",context.getString(R.string.noInternetAlert),true);

            }
        });
    }
}
