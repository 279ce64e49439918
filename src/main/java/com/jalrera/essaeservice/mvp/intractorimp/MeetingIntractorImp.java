/*
 * Fetches the signed-in user's meeting list, tags a client with a location, and marks a meeting as
 * cancelled on the server, reporting each outcome through the caller's listener. The list and tag
 * requests are Retrofit calls enqueued on a background thread, with callbacks back on the main
 * thread. The cancel request instead runs the inner AsyncTask, which posts a form map and parses
 * the JSON reply. The cancel path keeps its listener, context, reschedule flag and meeting in
 * fields so that onPostExecute can read them later. onStopMvpIntractor cancels the list call and
 * any unfinished cancel task.
 */
package com.jalrera.essaeservice.mvp.intractorimp;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.mvp.intractor.MeetingIntractor;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;
import com.jalrera.essaeservice.utils.ServerConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingIntractorImp implements MeetingIntractor {

    /**
     * Holds the latest list request so onStopMvpIntractor can cancel it; each new download
     * replaces it, so only the most recent call can be cancelled.
     */
    private Call<List<MeetingModel>> CallpostToGetTheMeetingList = null;
    private Call<CommRespModel> CallToTagTheUser = null;


    /**
     * This field and the four below are written by reqToCancelTheMeetingFromTheServer and read by
     * the task's onPostExecute, so a second cancel request overwrites what a still-running earlier
     * task will report.
     */
    private AsyncTaskToSaveTheMeetingToServer asyncTaskToSaveTheMeetingToServer = null;
    private MeetingIntractor.OnCancelTheMeetingLisner onCancelTheMeetingLisner = null;
    private Context contextCancel = null;
    private boolean isAndReschedule = false;
    private MeetingModel meetingModel = null;


    @Override
    public void onStopMvpIntractor() {
        if (this.CallpostToGetTheMeetingList!=null) {
            this.CallpostToGetTheMeetingList.cancel();
        }

        if (asyncTaskToSaveTheMeetingToServer!=null) {
            // Only an unfinished task is cancelled; cancel(true) interrupts doInBackground, and
            // AsyncTask then skips onPostExecute, so no cancel listener fires after stop.
            if (asyncTaskToSaveTheMeetingToServer.getStatus()== AsyncTask.Status.RUNNING ||
                    asyncTaskToSaveTheMeetingToServer.getStatus()== AsyncTask.Status.PENDING) {
                asyncTaskToSaveTheMeetingToServer.cancel(true);
            }
        }
    }

    @Override
    public void reqToCancelTheMeetingFromTheServer(MeetingModel meetingModel,
                                                   Context context,
                                                   MeetingIntractor.OnCancelTheMeetingLisner listner,
                                                   boolean isAndReschedule) {

        this.isAndReschedule = isAndReschedule;
        this.meetingModel = meetingModel;

        // Form body for the status endpoint: fixed values mark the meeting Cancelled and fill the
        // other keys with placeholders; the keys match the status record built in
        // MeetingStatusFragmentIntractorImp.
        HashMap hashMap = new HashMap();
        hashMap.put("MeetingID",meetingModel.getMeetingID());
        hashMap.put("Status","Cancelled");
        hashMap.put("Remarks","NA");
        hashMap.put("Attachment","");
        hashMap.put("ModeOfTravel","NA");
        hashMap.put("MotID","NA");

        // Stored before execute because the task reads these fields when it finishes, not when it
        // starts.
        this.onCancelTheMeetingLisner = listner;
        this.contextCancel = context;

        // A new task is made per request, since an AsyncTask instance can be executed only once.
        this.asyncTaskToSaveTheMeetingToServer = new AsyncTaskToSaveTheMeetingToServer();
        this.asyncTaskToSaveTheMeetingToServer.execute(hashMap);
    }

    @Override
    public void reqToServerToGetTheListOfMeetings(Context context, String fromDate, MeetingListDownlodeLisner listner) {
        // Checks the login before any network work; when logged out, the listener gets a
        // session-lost failure with false as the last argument, the same as server-side failures,
        // while transport failures pass true.
        if (PreferenceUtils.checkUserisLogedin(context)) {
            performMeetingListDownlode(context,fromDate,listner);
        } else {
            listner.OnMeetingListDownlodeFail(context.getString(R.string.SessionLost),
                    context.getString(R.string.alert),false);
        }
    }

    @Override
    public void reqToTag(final Context context, String location, String latitude, String longitude,
                         String clientId, final OnTagLisner onTagLisner) {


        // Arguments go in the order location, longitude, latitude, which is not this method's own
        // parameter order.
        CallToTagTheUser = ApiUtils.getAPIService("https://accounts.field-app.example/app/api/user/PostTagClient/")
                .postToTagTheClient(location,longitude,latitude,String.valueOf(clientId));
        CallToTagTheUser.enqueue(new Callback<CommRespModel>() {
            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                // A non-2xx status is reported as an internal error; a 2xx body with Success 1
                // passes the server Msg to success, and any other Success value passes Msg as the
                // failure text.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()==1) {
                        onTagLisner.OnTagSuccess(response.body().getMsg());
                    } else {
                        onTagLisner.OnTagFail(response.body().getMsg(),
                                context.getString(R.string.alert),false);
                    }
                } else {
                    onTagLisner.OnTagFail(context.getString(R.string.justErrorCode)+" 117",
                            context.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                // Any transport failure is reported as a no-internet failure with true as the last
                // argument.
                onTagLisner.OnTagFail(context.getString(R.string.noInternetMessage)+" 118",
                        context.getString(R.string.noInternetAlert),true);
            }
        });
    }

    private void performMeetingListDownlode(final Context context, String fromDate,
                                            final MeetingListDownlodeLisner listner) {


        // Requests meetings for the user id stored in preferences, starting from fromDate.
        this.CallpostToGetTheMeetingList = ApiUtils.getAPIService("https://accounts.field-app.example/app/api/user/PostMeetingCount/")
                .postToGetTheMeetingList(PreferenceUtils.getUserIdFromThePreference(context),
                        fromDate);

        CallpostToGetTheMeetingList.enqueue(new Callback<List<MeetingModel>>() {
            @Override
            public void onResponse(Call<List<MeetingModel>> call, Response<List<MeetingModel>> response) {

                if (response.isSuccessful()) {
                    // The success flag and message are read from the first element of the list, so
                    // an empty list cannot be judged and is reported as a failure with the code
                    // suffix 30.
                    if (response.body().size()>0) {
                        if (response.body().get(0).getSuccess()==1) {
                            listner.OnMeetingListDownlodeSuccess((ArrayList<MeetingModel>) response.body());
                        } else {
                            //bad response
                            listner.OnMeetingListDownlodeFail(response.body().get(0).getMsg(),
                                    context.getString(R.string.alert),false);
                        }
                    } else {
                        //nothing came from server
                        listner.OnMeetingListDownlodeFail(context.getString(R.string.justErrorCode)+" 30",
                                context.getString(R.string.alert),false);
                    }
                } else {
                    //internal error
                    listner.OnMeetingListDownlodeFail(context.getString(R.string.justErrorCode)+" 33",
                            context.getString(R.string.internalError),false);
                }
            }

            @Override
            public void onFailure(Call<List<MeetingModel>> call, Throwable t) {
                System.out.println("ggggggggggggggg------------t-------------------"+t.getLocalizedMessage());

                // Retrofit also calls onFailure when onStopMvpIntractor cancels this call, so a
                // stopped download reaches the listener as a no-internet failure too.
                listner.OnMeetingListDownlodeFail(context.getString(R.string.noInternetMessage)+" 34",
                        context.getString(R.string.noInternetAlert),true);
            }
        });
    }


    /**
     * Performs the cancel post off the main thread, then parses the reply and calls the stored
     * listener on the main thread.
     */
    class AsyncTaskToSaveTheMeetingToServer extends AsyncTask<HashMap,Integer,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(HashMap... hashMaps) {

            // The first map passed to execute is the form body; the returned string goes to
            // onPostExecute.
            return ServerConnectionUtils.performPostCall("https://accounts.field-app.example/app/api/user/PostUpdateExpenseNStatus/",
                    hashMaps[0]);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("uuuuuuuuuuuu----response---------"+s);

            try {
                // Text that cannot be parsed as JSON, or a reply without Success, lands in the
                // catch block and is reported with the code suffix 119.
                JSONObject jsonObject = new JSONObject(s);

                if (jsonObject.getInt("Success")==1) {
                    //done
                    if(PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(contextCancel)) {
                        onCancelTheMeetingLisner.OnMeetingCancelSuccessLisner("Successfully cancelled",
                                isAndReschedule, meetingModel);
                    }

                } else {
                    //bad success
                    onCancelTheMeetingLisner.OnMeetingCancelFailLisner(jsonObject.getString("Msg"),
                            contextCancel.getString(R.string.alert),false);
                }
            } catch (JSONException e) {
                onCancelTheMeetingLisner.OnMeetingCancelFailLisner(contextCancel.getString(R.string.justErrorCode)+" 119",
                        contextCancel.getString(R.string.internalError),false);
            }
        }
    }
}
