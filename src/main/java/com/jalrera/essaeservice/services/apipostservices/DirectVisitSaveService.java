/*
 * Sends offline-stored direct visits to the server one by one and broadcasts a finished message to
 * the sync screen at the end. onStartCommand sets the mode from the intent action, opens
 * OfflineDatabase and enters startSendingToServer. That method launches an
 * AsyncTaskToSaveTheDirectVisitToServer or, when nothing is left to try, broadcasts and stops.
 * Each task's onPostExecute deletes or marks its row and calls startSendingToServer again, which
 * forms a sequential loop with one request in flight.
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

public class DirectVisitSaveService extends Service {

    private Context context = null;
    private OfflineDatabase offlineDatabase = null;
    private boolean isFromSync = false;
    /**
     * Sync mode: visits of this run tried and still stored (a failed one keeps its place, so the
     * next untried visit is at this index; a saved one is deleted and no longer counts).
     */
    private int count = 0;

    /**
     * All three loop endings come here, so the sync screen is told before stopSelf ends the
     * service.
     */
    private void sendMessageToSyncActivity(String message) {
        Intent intent = new Intent("SYNC_RECEIVER_ACTION");
        intent.putExtra("msg", message);
        context.sendBroadcast(intent);
        stopSelf();
    }

    private void startSendingToServer() {
        // Normal mode always uploads the first unsynced visit and stops only once
        // getDirectVisitCount(false) reaches zero.
        if (!isFromSync) {
            if (offlineDatabase.getDirectVisitCount(false) > 0) {
                new AsyncTaskToSaveTheDirectVisitToServer().execute();
            } else {
                sendMessageToSyncActivity("Direct visit synced...");
            }
        } else if (offlineDatabase.getDirectVisitCount(true) > 0) {
            // Stops when the stored visits are no more than count, meaning each remaining one was
            // tried this run. Two visits that both fail are each tried once: count goes 1, then 2,
            // and 2 <= 2 ends the run.
            if ((offlineDatabase.getDirectVisitCount(true)) <= count) {
                sendMessageToSyncActivity("Direct visit synced..");
            } else {
                // Raised before the task runs, since onPreExecute picks the row at count - 1.
                count++;
                new AsyncTaskToSaveTheDirectVisitToServer().execute();
            }
        } else {
            sendMessageToSyncActivity("Direct visit synced.");
        }
    }

    class AsyncTaskToSaveTheDirectVisitToServer extends AsyncTask<String, String, String> {

        String storedTimeStamp = null;
        HashMap<String, String> hashMap = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Gson gson = new Gson();
            // Runs on the main thread and fixes both the timestamp used later to delete or mark
            // the row and the map decoded from the stored JSON.
            DirectVisitModel storedRow = offlineDatabase.getDirectVisitsFromDB(isFromSync).get(isFromSync ? count - 1 : 0);
            //To initialize stored timestamp
            storedTimeStamp = storedRow.getStoredTimeStamp();
            //convert String to Hashmap
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            hashMap = gson.fromJson(storedRow.getHashmap(), type);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a background thread; its result is passed to onPostExecute.
            return ServerConnectionUtils.performPostCall("https://accounts.fieldapp.example/service/api/user/PostDirectVisit/", hashMap);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            System.out.println("uuuuuuuuuuuu----response---------" + response);
            if (response != null && !response.isEmpty()) {
                try {
                    JSONObject res = new JSONObject(response);
                    int success = res.getInt("Success");
                    // A reply counts as saved only with Success equal to 1. Non-1 values, bad
                    // JSON, a missing key, or a null or empty reply leave the visit stored and
                    // mark it attempted.
                    if (success == 1) {
                        //to delete the saved direct visit from db
                        offlineDatabase.deleteDirectVisitBasedOnTimeStamp(storedTimeStamp);
                        // The removed visit shifts later ones down by one, so count drops to keep
                        // indexing the next untried visit.
                        count--;
                    } else {
                        offlineDatabase.updateDirectVisitIsAttemptedOnce(storedTimeStamp);
                    }
                } catch (JSONException e) {
                    offlineDatabase.updateDirectVisitIsAttemptedOnce(storedTimeStamp);
                }
            } else {
                offlineDatabase.updateDirectVisitIsAttemptedOnce(storedTimeStamp);
            }
            // Starting the next upload only here keeps requests strictly one after another.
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
        // Sync mode is chosen only by the action "FromSync"; a missing or different action means
        // normal mode.
        if (intent.getAction() != null && (intent.getAction().equals("FromSync")))
            isFromSync = true;
        else
            isFromSync = false;
        context = this;
        offlineDatabase = new OfflineDatabase(context);
        startSendingToServer();
        // The system will not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
    }
}
