/*
 * Performs attendance check-in and check-out against the server and manages this app's periodic
 * sync registration for the user's account. Check-in and check-out are queued asynchronously
 * through Retrofit. On a success flag of 1, the callbacks update stored attendance state
 * (checked-in flag, check-in time, last submitted address), then tell the listener and close the
 * check-in/out warning notification. Check-out is refused locally while a meeting id is still
 * stored for a started route. The sync methods run synchronously on ContentResolver for the
 * provider authority, then report success to the listener. OnMvpStop cancels any pending check-in
 * or check-out call.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.mvp.intractor.BaseIntractor;
import com.jalrera.essaeservice.notifications.CheckInOutNotifi;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseIntractorImp implements BaseIntractor {
    /**
     * Kept so OnMvpStop can cancel them; each new check-in or check-out replaces the stored call.
     */
    private Call<ResponseBody> callpostToPerformCheckIn = null;
    private Call<ResponseBody> callpostToPerformCheckOut = null;
    @Override
    public void OnMvpStop() {
        if (callpostToPerformCheckIn != null) {
            callpostToPerformCheckIn.cancel();
        }

        if (callpostToPerformCheckOut != null) {
            callpostToPerformCheckOut.cancel();
        }

    }

    @Override
    public void reqToPerformCheckInFromServer(final CheckInLisner lisner, final Context context, final String address, final String latitude, final String longitude) {
        // Check-in has no local precondition and goes straight to the request.
        performCheckIn(lisner, context,address,latitude, longitude);

    }

    @Override
    public void reqToPerformCheckOutFromServer(final CheckOutLisner lisner, final Context context, final String address, final String latitude, final String longitude) {
        // A meeting id stored in the start-route preference blocks check-out: the listener gets a
        // fixed message and no request is sent.
        if(!PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context)){
            performCheckOut(lisner, context,address,latitude,longitude);
        }else{
            lisner.OnCheckOutFailLisner("Please finish the started meetings then checkout", context.getString(R.string.alert),false);
        }

    }

    @Override
    public void reqToSetThePeriodicDataSync(final OnPeriodicSyncDataSetLisner lisner,final Context context) {

        Account account = CommonFunc.getAccountToSync(context);
        // Get the current list of periodic sync tasks for our app via the content resolver.
        List periodicResult = ContentResolver.getPeriodicSyncs(account, "com.jalrera.essaeservice.provider");
        // Removal runs only when the account already has at least one periodic sync for the
        // authority.
        if(!periodicResult.isEmpty()){
            ContentResolver.removePeriodicSync(account,"com.jalrera.essaeservice.provider",Bundle.EMPTY);
        }

        Bundle bundle = new Bundle();
        bundle.putString("SYNC_ADAPTER_PURPOSE_KEY",
                "SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC");
        // The period is in seconds, so 1200 means every 20 minutes. The purpose extra travels in
        // the Bundle; adding again with the same account, authority and extras updates the period
        // instead of adding a second sync.
        ContentResolver.addPeriodicSync(CommonFunc.getAccountToSync(context),"com.jalrera.essaeservice.provider",bundle,
                1200L);


        lisner.OnPeriodicSyncDataSetSuccess();
    }
    @Override
    public void reqToStopThePeriodicDataSync(OnPeriodicDataSyncStopLisner lisner, Context context) {
        Account account = CommonFunc.getAccountToSync(context);
        // Get the current list of periodic sync tasks for our app via the content resolver.
        List periodicResult = ContentResolver.getPeriodicSyncs(account, "com.jalrera.essaeservice.provider");
        if(!periodicResult.isEmpty()){
            // The extras must equal those used when adding, because removePeriodicSync matches on
            // account, authority and extras together.
            Bundle bundle = new Bundle();
            bundle.putString("SYNC_ADAPTER_PURPOSE_KEY",
                    "SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC");
            ContentResolver.removePeriodicSync(account,"com.jalrera.essaeservice.provider",bundle);
        }



        lisner.OnPeriodicSyncDataStopSuccess();
    }

    private void performCheckIn(final CheckInLisner lisner, final Context context, final String address, final String latitude, final String longitude){
        System.out.println("uuuuuuuuuuuuuuu--------performCheckIn-----1-"+latitude);
        System.out.println("uuuuuuuuuuuuuuu----performCheckIn---------2-"+longitude);
        // The response is read as raw text and parsed by hand below, using the Success and Msg
        // keys.
        callpostToPerformCheckIn= ApiUtils.getAPIService("https://api.example/service/api/user/PostCheckIn/").
                postToPerformCheckIn(PreferenceUtils.getUserIdFromThePreference(context),address,latitude,longitude);
        callpostToPerformCheckIn.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String msg;
                if(response.isSuccessful()){

                    try {



                        // string() reads and consumes the body, so it can be read only once per
                        // response.
                        JSONObject jsonObject=new JSONObject(response.body().string());

                        if(jsonObject.getInt("Success")==1){
                            msg=jsonObject.getString("Msg");
                            // The three stores run in order and short-circuit: a false result
                            // skips the later ones, and success is reported only when all three
                            // return true. The stored check-in time is the current timestamp.
                            if(PreferenceUtils.setUserHasCheckedIn(context,msg)
                                    &&PreferenceUtils.addCheckInTimeToSharedPreference(context,CommonFunc.getCurrentSystemTimeStamp())
                                    &&PreferenceUtils.addLastSubmitedAddress(latitude,longitude,address,context))
                            {
                                lisner.OnCheckInSuccesLisner(jsonObject.getString("Msg"));

                                // Passed true here and false after check-out.
                                CheckInOutNotifi.closeCheckInAndOutWarnningNotification(context,true);



                            }



                        }else{


                            lisner.OnCheckInFailLisner(jsonObject.getString("Msg"),context.getString(R.string.alert),false);

                        }



                    } catch (JSONException e) {
                        // A malformed JSON body and a failed body read both report the same
                        // numeric code.
                        lisner.OnCheckInFailLisner(context.getString(R.string.justErrorCode)+" 9",context.getString(R.string.internalError),false);

                    } catch (IOException e) {
                        lisner.OnCheckInFailLisner(context.getString(R.string.justErrorCode)+" 9",context.getString(R.string.internalError),false);
                    }



                }else{
                    lisner.OnCheckInFailLisner(context.getString(R.string.justErrorCode)+" 10",context.getString(R.string.internalError),false);

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A call cancelled by OnMvpStop ends here quietly, so no no-internet message
                // appears after the screen stops.
                if (call.isCanceled()) return;
                lisner.OnCheckInFailLisner(context.getString(R.string.noInternetMessage)+" 11",context.getString(R.string.noInternetAlert),true);

            }
        });

    }

    private void performCheckOut(final CheckOutLisner lisner, final Context context, final String address, final String latitude, final String longitude){
        System.out.println("uuuuuuuuuuuuuuu--------performCheckOut-----1-"+latitude);
        System.out.println("uuuuuuuuuuuuuuu----performCheckOut---------2-"+longitude);
        // Sends the attendance id read from preferences together with the user id and today's
        // date, alongside the address and coordinates.
        callpostToPerformCheckOut=ApiUtils.getAPIService("https://api.example/service/api/user/PostCheckOut/").
                postToPerformCheckOut(PreferenceUtils.getCheckedInUserAttenceId(context),address,latitude,longitude,
                        PreferenceUtils.getUserIdFromThePreference(context),CommonFunc.getTodayDate());
        callpostToPerformCheckOut.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {


                        JSONObject jsonObject=new JSONObject(response.body().string());

                        if(jsonObject.getInt("Success")==1){



                                // Once the checked-out flag is stored, the check-in time is reset
                                // to 0 and the last address cleared; the success text is fixed
                                // rather than taken from the server's Msg.
                                if(PreferenceUtils.setUserHasCheckedOut(context)){

                                    PreferenceUtils.addCheckInTimeToSharedPreference(context,0L);
                                    if(PreferenceUtils.clearLastSubmitedAddress(context)){
                                        lisner.OnCheckOutSuccessLisner("You have successfully checked-Out");

                                        CheckInOutNotifi.closeCheckInAndOutWarnningNotification(context,false);


                                    }


                                }


                        }else{


                            // Only a flag other than 1 shows the server's Msg to the user.
                            lisner.OnCheckOutFailLisner(jsonObject.getString("Msg"),context.getString(R.string.alert),false);

                        }




                    } catch (JSONException e) {
                        lisner.OnCheckOutFailLisner(context.getString(R.string.justErrorCode)+" 14",context.getString(R.string.internalError),false);
                    } catch (IOException e) {
                        lisner.OnCheckOutFailLisner(context.getString(R.string.justErrorCode)+" 14",context.getString(R.string.internalError),false);

                    }


                }else{
                    lisner.OnCheckOutFailLisner(context.getString(R.string.justErrorCode)+" 13",context.getString(R.string.internalError),false);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As with check-in, a cancelled call produces no message.
                if (call.isCanceled()) return;
                lisner.OnCheckOutFailLisner(context.getString(R.string.noInternetMessage)+" 12",context.getString(R.string.noInternetAlert),true);

            }
        });
    }
}
