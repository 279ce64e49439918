/*
 * Lists the user's leaves and cancels a leave by id, reporting through separate listeners. Listing
 * is guarded by the login preference and reports a SessionLost failure instead of sending a
 * request. Cancelling has no such check. Both calls are kept in fields so mvpOnStop can cancel
 * whichever has been made.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.LeaveModel;
import com.jalrera.essaeservice.mvp.intractor.LeaveFragIntrector;
import com.jalrera.essaeservice.retrofitapi.APIService;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveFragmentIntrImp implements LeaveFragIntrector {
    /**
     * Holds the latest leave-list request; it is set only after a passed login check.
     */
    private Call<LeaveModel> callpostToGetTheLeaveList=null;
    /**
     * Holds the latest cancel request; it is null until the first cancel.
     */
    private Call<ResponseBody> callpostToCancelTheLeave=null;
    @Override
    public void mvpOnStop() {
        // Each field is checked separately, since either request may never have been sent.
        if (callpostToGetTheLeaveList!=null){callpostToGetTheLeaveList.cancel();}
        if (callpostToCancelTheLeave!=null){callpostToCancelTheLeave.cancel();}
    }

    @Override
    public void postReqToCancelLeaveFromServer(String leave_id, final LeaveCancelLisner listener, final Context context) {
        APIService service;
        service = ApiUtils.getAPIService("https://accounts.fieldapp.example/fieldservice/api/user/PostCancelLeave/");
        // The leave id is passed through unchanged as the request's only argument.
        callpostToCancelTheLeave = service.postToCancelTheLeave(leave_id);
        callpostToCancelTheLeave.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        // "Success" equal to 1 passes only the server's Msg. Other values pass Msg
                        // with the alert title. A bad body or a missing key becomes suffix 26.
                        if(obj.getInt("Success")==1){
                            listener.OnLeaveCancelSuccess(obj.getString("Msg"));
                        }else { listener.OnLeaveCancelFail(obj.getString("Msg"),context.getString(R.string.alert),false);}

                    }catch (JSONException | IOException e){ listener.OnLeaveCancelFail(context.getString(R.string.justErrorCode)+" 26",context.getString(R.string.alert),false);}
                }else { listener.OnLeaveCancelFail(context.getString(R.string.justErrorCode)+" 27",context.getString(R.string.noInternetAlert),false);}
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only a failed call passes true as the third argument.
                listener.OnLeaveCancelFail(context.getString(R.string.noInternetMessage)+" 28",context.getString(R.string.noInternetAlert),true);
            }
        });
    }

    @Override
    public void postToDOwnlodeTheLeaveListFromServer(Context context, LeaveListLoadLisner lisner) {
         // If the login preference check fails, no request is made and the listener gets the
         // SessionLost text.
         if(PreferenceUtils.checkUserisLogedin(context)){
            postToDownlodeTheLeaveList(context,lisner);
         }else {
            lisner.OnLeaveListLoadfail(context.getString(R.string.SessionLost),context.getString(R.string.alert),false);
         }
    }

    /**
     * Does the actual list request and is called only after the login check. The user id from
     * preferences is its sole parameter.
     */
    private void postToDownlodeTheLeaveList(final Context context, final LeaveListLoadLisner listener) {
        APIService service;
        service = ApiUtils.getAPIService("https://accounts.fieldapp.example/fieldservice/api/user/PostLeaveList/");
        callpostToGetTheLeaveList = service.postToGetTheLeaveList(PreferenceUtils.getUserIdFromThePreference(context));
        callpostToGetTheLeaveList.enqueue(new Callback<LeaveModel>() {
            @Override
            public void onResponse(Call<LeaveModel> call, Response<LeaveModel> response) {
                if(response.isSuccessful()){
                    if (response.body() != null) {
                        LeaveModel model=response.body();
                        // A success value of 1 hands over the data list through a raw ArrayList
                        // cast. Any other value passes the model's error message.
                        if(model.getSuccess()==1){
                            listener.OnLeaveListLoadSuccess((ArrayList)model.getData());
                        }else {listener.OnLeaveListLoadfail(model.getErrorMsg(), context.getString(R.string.alert),false);}
                    } else {
                        // A successful status with no body uses the contact_support text with
                        // suffix 23, not the error-code text.
                        listener.OnLeaveListLoadfail(context.getString(R.string.contact_support)+" 23",context.getString(R.string.internalError),false);
                    }

                }else {   listener.OnLeaveListLoadfail(context.getString(R.string.justErrorCode)+" 24",context.getString(R.string.alert),false);}
            }

            @Override
            public void onFailure(Call<LeaveModel> call, Throwable t) {
                // Only this network-failure branch passes true as the third argument.
                listener.OnLeaveListLoadfail(context.getString(R.string.noInternetMessage)+" 25",context.getString(R.string.noInternetAlert),true);
            }
        });
    }

}
