/*
 * Uploads offline-stored business entries to the server one at a time and tells the sync screen
 * when the run is over. onStartCommand picks normal or sync mode from the intent action, opens the
 * database and calls startSendingToServer. That method either starts an
 * AsyncTaskToSaveTheBusinessToServer or broadcasts a finished message and stops the service. Each
 * task reads one stored row, posts it, deletes the row on success or marks it attempted, then
 * calls startSendingToServer again, so the rows go out strictly in sequence.
 */
package com.jalrera.essaeservice.services.apipostservices;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;
import com.jalrera.essaeservice.utils.ServerConnectionUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BUsinessSaveService extends Service {

    private Context context = null;
    private OfflineDatabase offlineDatabase = null;
    private boolean isFromSync = false;
    /**
     * Sync mode: entries of this run tried and still stored (a failed one keeps its place, so the
     * next untried entry is at this index; a saved one is deleted and no longer counts).
     */
    private int count = 0;

    /**
     * Every end of the upload loop passes through here, so the broadcast always comes right before
     * stopSelf. The three finished messages differ only in their number of trailing dots.
     */
    private void sendMessageToSyncActivity(String message) {
        Intent intent = new Intent("SYNC_RECEIVER_ACTION");
        intent.putExtra("msg", message);
        context.sendBroadcast(intent);
        stopSelf();
    }

    private void startSendingToServer() {
        // Normal mode always sends the first row of the unsynced list and keeps going while
        // getBusinessCount(false) is above zero.
        if (!isFromSync) {
            if (offlineDatabase.getBusinessCount(false) > 0) {
                new AsyncTaskToSaveTheBusinessToServer().execute();
            } else {
                sendMessageToSyncActivity("Business details synced...");
            }
        } else if (offlineDatabase.getBusinessCount(true) > 0) {
            // Sync mode stops once every remaining entry was tried. For example, three
            // entries that keep failing are each tried once, count going 1, 2, 3, then it stops.
            if ((offlineDatabase.getBusinessCount(true)) <= count) {
                sendMessageToSyncActivity("Business details synced..");
            } else {
                // Incremented before the task starts, so onPreExecute reads index count - 1. For
                // example, with rows A and B and count 0, A at index 0 saves and is deleted, and
                // count returns to 0. B is then at index 0, fails and stays, and count becomes 1.
                // Now 1 stored row is <= 1, so the run stops.
                count++;
                new AsyncTaskToSaveTheBusinessToServer().execute();
            }
        } else {
            sendMessageToSyncActivity("Business details synced.");
        }
    }

    class AsyncTaskToSaveTheBusinessToServer extends AsyncTask<String, String, String> {

        String storedTimeStamp = null;
        HashMap<String, String> hashMap = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Gson gson = new Gson();
            // Runs on the main thread before doInBackground. It turns the stored JSON string back
            // into the key-value map that performPostCall posts.
            DirectVisitModel storedRow = offlineDatabase.getBusinessFromDB(isFromSync).get(isFromSync ? count - 1 : 0);
            //To initialize stored timestamp
            storedTimeStamp = storedRow.getStoredTimeStamp();
            //convert String to Hashmap
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            hashMap = gson.fromJson(storedRow.getHashmap(), type);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; a null or empty return is handled as a failed save below.
            return ServerConnectionUtils.performPostCall("https://accounts.fieldapp.example/service/api/user/PostAddBusiness/", hashMap);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            System.out.println("uuuuuuuuuuuu----response---------" + response);
            if (response != null && !response.isEmpty()) {
                try {
                    JSONObject res = new JSONObject(response);
                    int success = res.getInt("Success");
                    // Only Success equal to 1 deletes the row. Any other value, unparsable JSON, a
                    // missing key or an empty reply marks the row attempted and keeps it.
                    if (success == 1) {
                        //to delete the saved busineess from db
                        offlineDatabase.deleteBusinessBasedOnTimeStamp(storedTimeStamp);
                        // The deleted row no longer takes an index, so decrementing keeps count
                        // pointing at the next untried row.
                        count--;
                    } else {
                        offlineDatabase.updateBusinessIsAttemptedOnce(storedTimeStamp);
                    }
                } catch (JSONException e) {
                    offlineDatabase.updateBusinessIsAttemptedOnce(storedTimeStamp);
                }
            } else {
                offlineDatabase.updateBusinessIsAttemptedOnce(storedTimeStamp);
            }
            // The next upload is chained only after this one finished, so at most one task of this
            // service runs at a time.
            startSendingToServer();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the action "FromSync" selects sync mode; any other action, or none, uses normal
        // mode.
        if (intent.getAction() != null && (intent.getAction().equals("FromSync")))
            isFromSync = true;
        else
            isFromSync = false;
        context = this;
        offlineDatabase = new OfflineDatabase(context);
        startSendingToServer();
        // The system does not restart the service if it is killed; a new start command is needed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
    }
}
