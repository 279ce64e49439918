/*
 * Asks the server for the time taken and distance travelled between the last submitted address and
 * the current address and map position, then passes the two values to a listener. The start point
 * is read from preferences. The request is kept in a field so onStopMvpIntractor can cancel it,
 * and the callback returns early for a cancelled call. Every other outcome, including a missing
 * stored address, ends in one listener call. On success the "TimeTaken" and "DistanceTravelled"
 * strings are passed on in that order.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.LastSubmitedModel;
import com.jalrera.essaeservice.mvp.intractor.DistanceTravelledIntractor;
import com.jalrera.essaeservice.retrofitapi.APIService;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceTravelledIntractorImp implements DistanceTravelledIntractor {
    /**
     * Holds the latest request so onStopMvpIntractor can cancel it. It stays null until a stored
     * address exists and a request is made, and each new request replaces it.
     */
    private Call<ResponseBody> postToGetTheDistanceTravelled=null;
    @Override
    public void getDistanceTravelledAndTimeTakenFromTheServer(final Context context, final OnDistanceTravelledDownlodeLisner listener, String addressVal, LatLng latLng_fromMap) {

        APIService service;
        service = ApiUtils.getAPIService("https://accounts.fieldapp.example/fieldservice/api/user/PostUpdateDistance/");

        // With no saved last address there is no start point, so the else branch fails at once
        // with suffix 116 and sends no request.
        final LastSubmitedModel model= PreferenceUtils.getThelastSubmitedAddress(context);
        if(model!=null){
            System.out.println("kkkkkkkkkkkkkkkkk---meet id---------------"+ PreferenceUtils.getMeetingIdFromStartRoutePreference(context));
            System.out.println("kkkkkkkkkkkkkkkkk---last address---------------"+model.getLastSubmitedAddress());
            System.out.println("kkkkkkkkkkkkkkkkk---last lat---------------"+model.getLastSubmitedAddressLat());
            System.out.println("kkkkkkkkkkkkkkkkk---last lng---------------"+model.getLastSubmitedAddressLng());
            System.out.println("kkkkkkkkkkkkkkkkk---current address---------------"+addressVal);
            System.out.println("kkkkkkkkkkkkkkkkk---current lat---------------"+latLng_fromMap.latitude+"");
            System.out.println("kkkkkkkkkkkkkkkkk---current lng---------------"+latLng_fromMap.longitude+"");

            // The meeting id comes from the start-route preference and the last position is passed
            // as stored. The current coordinates become strings through String.valueOf, so a
            // latitude of 12.5 is sent as "12.5".
            postToGetTheDistanceTravelled = service.postToGetTheDistanceTravelled(PreferenceUtils.getMeetingIdFromStartRoutePreference(context),
                    model.getLastSubmitedAddress(),
                    model.getLastSubmitedAddressLat(),
                    model.getLastSubmitedAddressLng(),
                    addressVal,
                    String.valueOf(latLng_fromMap.latitude),String.valueOf(latLng_fromMap.longitude));
            postToGetTheDistanceTravelled.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                        // string() reads the whole body. A body that is not JSON, or that lacks
                        // either key, throws JSONException and is reported as failure suffix 50.
                        JSONObject jobj=new JSONObject(response.body().string());
                            listener.OnDistanceTravelledDownlodeSuccess(jobj.getString("TimeTaken"),jobj.getString("DistanceTravelled"));
                        }catch (JSONException | IOException exc){listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.justErrorCode)+" 50",context.getString(R.string.internalError),false);}
                    } else {
                        // A status outside the 2xx range is reported with suffix 51.
                        listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.justErrorCode)+" 51",context.getString(R.string.internalError),false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Retrofit also lands here after cancel(); a stopped screen is not told, as it asks
                    // again on resume.
                    if (call.isCanceled()) return;
                    // Any other failure of the call is reported with the no-internet text and
                    // suffix 52.
                    listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.noInternetMessage)+" 52",context.getString(R.string.noInternetAlert),false);
                }
            });
        }else {
            listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.justErrorCode)+" 116",context.getString(R.string.internalError),false);
        }

    }

    @Override
    public void onStopMvpIntractor() {
        // The check is needed because stop can come before any request was made, for example when
        // no address was stored.
        if(postToGetTheDistanceTravelled!=null){
            postToGetTheDistanceTravelled.cancel();
        }
    }
}
