/*
 * Loads the list of leave types and submits leave requests for the logged-in user, reporting each
 * result through listeners. Each request has its own call field, and reqToMVPOnStop cancels
 * whichever exist. Submitting first checks the login preference. When logged in,
 * postTheLeaveToServer fills a missing end date and posts with the fixed status "Requested".
 * Otherwise only a toast is shown and the listener is never called. The type-list reply is checked
 * one step at a time: status, body, success flag, data present, list not empty. Each failed step
 * has its own suffix.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;
import android.widget.Toast;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.LeaveTypeModel;
import com.jalrera.essaeservice.mvp.intractor.LeaveApplyInteractor;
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

public class LeaveApplyInteractorImp implements LeaveApplyInteractor {
    /**
     * Holds the latest leave-type request; it is null until the first load.
     */
    private Call<LeaveTypeModel> CallpostToGetTheLeaveTypeList = null;
    /**
     * Holds the latest apply request. It is set only after the login check passes.
     */
    private Call<ResponseBody> CallpostReqToApplyForLeave = null;
    @Override
    public void reqToMVPOnStop() {
        // Each field is checked on its own, since either request may never have run.
        if (CallpostToGetTheLeaveTypeList != null) CallpostToGetTheLeaveTypeList.cancel();
        if (CallpostReqToApplyForLeave != null) CallpostReqToApplyForLeave.cancel();

    }

    @Override
    public void reqToPostDownlodeLeaveTypesFromIntractor(final Context context, final OnLeaveTypePostLisner listener) {
        APIService service = ApiUtils.getAPIService("https://accounts.fieldapp.example/fieldservice/api/user/PostLeaveTypeList/");
        // The type-list request sends an empty string as its only argument.
        CallpostToGetTheLeaveTypeList = service.postToGetTheLeaveTypeList("");
        CallpostToGetTheLeaveTypeList.enqueue(new Callback<LeaveTypeModel>() {
            @Override
            public void onResponse(Call<LeaveTypeModel> call, Response<LeaveTypeModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A success value other than 1 reports the server's Msg under the alert
                        // title instead of an error code.
                        if (response.body().getSuccess() == 1) {
                            if (response.body().getData()!=null) {
                                // An empty list is reported as failure 15, so the success path
                                // always hands over at least one type.
                                if (response.body().getData().size()>0) {
                                    listener.OnLeaveTypePostSuccess((ArrayList) response.body().getData());
                                } else {listener.OnLeaveTypePostFail(context.getString(R.string.justErrorCode) + " 15", context.getString(R.string.internalError), false);}
                            } else {listener.OnLeaveTypePostFail(context.getString(R.string.justErrorCode) + " 16", context.getString(R.string.internalError), false);}
                        } else {listener.OnLeaveTypePostFail(response.body().getMsg(), context.getString(R.string.alert), false);}
                    } else {listener.OnLeaveTypePostFail(context.getString(R.string.justErrorCode) + " 17", context.getString(R.string.internalError), false);}
                } else {listener.OnLeaveTypePostFail(context.getString(R.string.justErrorCode) + " 18", context.getString(R.string.ServerNotresponding), false);}
            }
            @Override
            public void onFailure(Call<LeaveTypeModel> call, Throwable t) {
                listener.OnLeaveTypePostFail(context.getString(R.string.noInternetMessage) + " 19", context.getString(R.string.noInternetAlert), true);
            }
        });
    }
    /**
     * Posts one leave request. It is reached only through reqToPostLeaveApplyFromInteractor after
     * the login check.
     */
    private void postTheLeaveToServer(final Context context, String leave_type, String from_date, String to_date, String remarks, final OnLeaveApplyLisner listener) {
        // A single-day leave uses the start date as end date
        if (to_date == null) {
            // Both null and empty end dates take the start date, so a request from F with no end
            // sends F as both dates.
            to_date = from_date;
        } else if (to_date.isEmpty()) {
            to_date = from_date;
        }

        APIService service = ApiUtils.getAPIService("https://accounts.fieldapp.example/fieldservice/api/user/PostAddLeaves/");
        // The user id comes from preferences, and the status is always the literal "Requested".
        CallpostReqToApplyForLeave = service.postReqToApplyForLeave(PreferenceUtils.getUserIdFromThePreference(context),leave_type,from_date,to_date,remarks,"Requested");
        CallpostReqToApplyForLeave.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj=new JSONObject(response.body().string());
                        // Both outcomes pass on the server's "Msg". A missing "Success" or "Msg"
                        // key, or an unreadable body, falls to suffix 20.
                        if(obj.getInt("Success")==1){
                            listener.OnLeaveApplySuccess(obj.getString("Msg"),context.getString(R.string.alert),false);
                        }else {
                            listener.OnLeaveApplyFail(obj.getString("Msg"),context.getString(R.string.alert),false);
                        }
                    } catch (JSONException | IOException e) {
                        listener.OnLeaveApplyFail(context.getString(R.string.justErrorCode) + " 20", context.getString(R.string.internalError), false);
                    }
                } else {
                    // A status outside the 2xx range reports suffix 21 under the
                    // ServerNotresponding title.
                    listener.OnLeaveApplyFail(context.getString(R.string.justErrorCode) + " 21", context.getString(R.string.ServerNotresponding), false);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only a failed call passes true as the third argument, for both apply and type
                // loading.
                listener.OnLeaveApplyFail(context.getString(R.string.noInternetMessage) + " 22", context.getString(R.string.noInternetAlert), true);
            }
        });
    }
    @Override
    public void reqToPostLeaveApplyFromInteractor(final Context context, String leave_type, String from_date, String to_date, String remarks,final OnLeaveApplyLisner listener) {
        // If the user is not logged in, only a toast appears and no listener method runs, so the
        // caller receives no callback.
        if(PreferenceUtils.checkUserisLogedin(context)){
            postTheLeaveToServer(context,leave_type, from_date, to_date, remarks, listener);
        }else {
            Toast.makeText(context,"Session Lost Login back",Toast.LENGTH_SHORT).show();
        }

    }
}
