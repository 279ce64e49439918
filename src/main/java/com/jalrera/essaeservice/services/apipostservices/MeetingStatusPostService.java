package com.jalrera.essaeservice.services.apipostservices;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;
import com.jalrera.essaeservice.utils.ServerConnectionUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//=================== MeetingStatusPostService ===========================
//* @Purpose        : Posts the stored meeting statuses to the server
// * ****************************************************************************/

public class MeetingStatusPostService extends Service {

    private Context context = null;
    private OfflineDatabase offlineDatabase = null;
    /**
     * Selects which stored meeting statuses are read, counted and posted: true for the sync set,
     * false for the others.
     */
    private boolean isFromSync = false;

    // Sync mode: rows of this run tried and still stored (a failed row keeps its place, so the
    // next untried row is at this index; a posted row is deleted and no longer counts)
    private int count = 0;


    @Override
    public void onCreate() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        isFromSync = isFromSyncAction(intent);
        context = this;


        offlineDatabase = new OfflineDatabase(context);
        startSendingToServer();

        return Service.START_NOT_STICKY;
    }

    private boolean isFromSyncAction(Intent intent) {
        // The intent must not be null. Any action other than "FromSync", or none, selects the
        // non-sync mode.
        String action = intent.getAction();
        return action != null && action.equals("FromSync");
    }


    //AsyncTaskToSaveTheMeetingStatusToServer
    class AsyncTaskToSaveTheMeetingStatusToServer extends AsyncTask <String, Void, String> {

        HashMap <String, String> requestParams = null;
        String storedTimeStamp = null;
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            DirectVisitModel storedRow = offlineDatabase.getMeetingStatusFromDB(isFromSync).get(isFromSync ? count - 1 : 0);
            //@Purpose : storing the  time stamp of the meetingdetails so that this will be used in the further post call of the api based on the success and faiure repsonse.
            storedTimeStamp = storedRow.getStoredTimeStamp();


            Type gsonType = new TypeToken<HashMap<String, String>>() {
            }.getType();

            String gsonString = storedRow.getHashmap();
            // The stored value is JSON of a string map and is sent as the post parameters.
            requestParams = new Gson().fromJson(gsonString, gsonType);

        }

        @Override
        protected String doInBackground(String... strings) {

            String url = "https://accounts.fieldtracker.example/fieldservice/api/user/PostUpdateExpenseNStatus/";

            return ServerConnectionUtils.performPostCall(url, requestParams);

        }


        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            System.out.println("uuuuuuuuuuuu----response---------" + result);

            try {
                JSONObject jObject = new JSONObject(result);
                // A body that is not JSON or has no "Success" key is handled like a rejected post.
                int status = jObject.getInt("Success");

                if (status == 1) {
                    // @Purpose : After this final reponse from the server we are deleting the meeting details which are having same stamp like this.

                    if (PreferenceUtils.isMeetingIdPresentInTheStartRoutePreference(context)) {
                        afterGeoFenceExitEventTOTheServer(storedTimeStamp);
                    } else if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(context)) {
                        offlineDatabase.deleteMeetingStatusBasedOnTimeStamp(storedTimeStamp);
                        count--;
                        startSendingToServer();
                    }
                }

                else {
                    // The record stays stored but is marked as attempted, and the loop moves on.
                    offlineDatabase.updateMeetingIsAttemptedOnce(storedTimeStamp);
                    startSendingToServer();
                }
            } catch (JSONException ignored) {
                offlineDatabase.updateMeetingIsAttemptedOnce(storedTimeStamp);
                startSendingToServer();
            }

        }

    }

    private void startSendingToServer() {


        // Each finished post calls back into this method, so records are posted one at a time
        // until none remain or the sync cap is reached.
        if (!isFromSync) {

            if (offlineDatabase.getMeetingStatusCount(false) > 0) {

                new AsyncTaskToSaveTheMeetingStatusToServer().execute();
            } else {
                // The trailing dots differ per exit: "..." non-sync, ".." when the sync cap is
                // reached, "." when no sync records are stored.
                sendMessageToSyncActivity("Meeting status synced...");
            }
        } else {

            if (offlineDatabase.getMeetingStatusCount(true) > 0) {


                if (count < offlineDatabase.getMeetingStatusCount(true)) {
                    count++;
                    new AsyncTaskToSaveTheMeetingStatusToServer().execute();
                } else {
                    sendMessageToSyncActivity("Meeting status synced..");
                }
            }

            else {
                sendMessageToSyncActivity("Meeting status synced.");
            }

        }
    }


    //=============================afterGeoFenceExitEventTOTheServer===============================================//
    //* @params: storedTimeStamp is the time stamp of the stored meeting status
    //: this api is used for updating the meeting checkout details after exiting the geofence region for the meeting.
    // * ****************************************************************************/
    private void afterGeoFenceExitEventTOTheServer(final String storedTimeStamp) {

        ApiUtils.getAPIService("https://accounts.fieldtracker.example/fieldservice/api/user/PostMeetingCheckOut/")
                .postToServerAfterUserExitedTheGeoFencedRegion(PreferenceUtils.
                getMeetingIdFromStartRoutePreference(context)).enqueue(new Callback <CommRespModel>() {
            @Override
            public void onResponse(@NonNull Call<CommRespModel> call, @NonNull Response<CommRespModel> response) {
                if (response.isSuccessful()) {
                    // The record is deleted only once the stored meeting id has been cleared.
                    if (PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(context)) {
                        offlineDatabase.deleteMeetingStatusBasedOnTimeStamp(storedTimeStamp);
                        count--;
                        startSendingToServer();
                    }
                } else {
                    offlineDatabase.updateMeetingIsAttemptedOnce(storedTimeStamp);
                    startSendingToServer();
                }
            }

            // @Priupose : After getting the failure reponse from the server
            @Override
            public void onFailure(@NonNull Call<CommRespModel> call, @NonNull Throwable t) {
                // A network failure is handled the same way as an unsuccessful HTTP response.
                offlineDatabase.updateMeetingIsAttemptedOnce(storedTimeStamp);
                startSendingToServer();
            }
        });

    }

    //=============================sendMessageToSyncActivity===============================================//
    //* @params: payload is the message to broadcast
    //: The message is broadcasted to the UI thread.
    // * ****************************************************************************/
    private void sendMessageToSyncActivity(String payload) {
        Intent intent = new Intent("SYNC_RECEIVER_ACTION");
        intent.putExtra("msg", payload);
        context.sendBroadcast(intent);
        // Every path that ends the loop goes through here, so the broadcast is sent just before
        // the service stops.
        stopSelf();
    }



    //@Purpose : Remains empty, no functionality
    @Override
    public void onDestroy() {

    }
}
