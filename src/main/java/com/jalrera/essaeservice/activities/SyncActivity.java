/*
 * Shows how many locally stored records of each kind still wait to be uploaded, starts their
 * upload, and refreshes the offline client table when its size differs from the server's count. On
 * resume it registers a broadcast receiver, shows the progress dialog and asks the presenter for
 * the server's client count. The count callbacks compare that count with the local table and
 * rebuild the list of sync rows. Location rows are posted from here through Retrofit, while the
 * other kinds start a service whose result comes back through the SYNC_RECEIVER_ACTION broadcast.
 * A downloaded client list goes to a background task that rewrites the table and then asks for the
 * count again, and one progress dialog is shared by all these paths.
 */
package com.jalrera.essaeservice.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.adapters.SyncDataAdapter;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.SyncModel;
import com.jalrera.essaeservice.model.UserLocDataModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.jalrera.essaeservice.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.ClientListDownloadPresentorImp;
import com.jalrera.essaeservice.mvp.views.ClientListDownloadView;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.services.apipostservices.BUsinessSaveService;
import com.jalrera.essaeservice.services.apipostservices.DirectVisitSaveService;
import com.jalrera.essaeservice.services.apipostservices.MeetingStatusPostService;
import com.jalrera.essaeservice.services.apipostservices.PostCheckInServices;
import com.jalrera.essaeservice.services.apipostservices.PostCheckOutServices;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SyncActivity extends SupportActivity implements View.OnClickListener, ClientListDownloadView {

    private OfflineDatabase offlineDatabase = null;
    private Dialog dialogProgress = null;
    /**
     * Kept in a field so onStop can cancel a location upload that is still in flight.
     */
    private Call<ResponseBody> callToSyncDataToTheServer = null;
    private ClientListDownloadPresentor clientListDownloadPresentor = null;
    /**
     * Hands the downloaded client list to LoadDatatask, whose doInBackground reads it on a worker
     * thread; it is refilled before each new task starts.
     */
    private ArrayList<CustomerDataModel> customerDataModelsTemp = new ArrayList<>();

    private LoadDatatask loadDatatask = null;

    /**
     * Tracks whether syncResultReceiver is registered, so onResume never registers it twice and
     * onStop only unregisters it while it is registered.
     */
    private boolean isBroadcastRegistred = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the content_support container that SupportActivity provides,
        // so it sits under that activity's toolbar.
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_sync, contentFrameLayout);
        getSupportActionBar().setTitle("Sync");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        offlineDatabase = new OfflineDatabase(this);

        ((SwipeRefreshLayout) findViewById(R.id.activity_sync_swipe_refresh_id)).
                setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        ((SwipeRefreshLayout) findViewById(R.id.activity_sync_swipe_refresh_id)).setRefreshing(false);
                        setTheSyncData();
                    }
                });

        clientListDownloadPresentor = new ClientListDownloadPresentorImp(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadCastStuff();
        // The dialog stays up until afterGettingClientCountSuccess or afterGettingClientCountFail
        // dismisses it, and both of those then rebuild the sync rows.
        showProgressDialog();
        clientListDownloadPresentor.reqToGetTheClientListCount(this);
    }

    /**
     * Sends every stored location as one JSON payload together with the user id. The locations
     * sent are deleted only after a successful response; those stored while the call is in flight
     * stay for the next sync. The rows are rebuilt whether the call succeeds or fails.
     */
    private void postOfflineDataToTheServer() {
        showProgressDialog();
        // The snapshot is taken before the request, so its size is the number of rows the success
        // branch removes.
        final ArrayList<UserLocDataModel> sentLocs = new OfflineDatabase(this).getUserLocFromDb();
        callToSyncDataToTheServer = ApiUtils.
                getAPIService("https://sync-api.example/fieldservice/api/user/PostSaveOfflineCords/").
                postOfflineCoordinatesToTheServer(new Gson().toJson(sentLocs),
                        PreferenceUtils.getUserIdFromThePreference(this));
        callToSyncDataToTheServer.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), "Offline data synced successfully",
                            false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
                    new OfflineDatabase(SyncActivity.this).deleteLocFromDb(sentLocs.size());
                } else
                    CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 81",
                            false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
                setTheSyncData();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // A call that onStop cancelled is not a network failure.
                if (!call.isCanceled())
                    CommonFunc.commonDialog(SyncActivity.this, getString(R.string.noInternetAlert), getString(R.string.noInternetMessage) + " 80",
                            false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
                setTheSyncData();
            }
        });
    }

    /**
     * Called on every onResume; the flag makes repeated calls do nothing until unregisterBroadcast
     * clears it in onStop.
     */
    private void registerBroadCastStuff() {
        if (!isBroadcastRegistred) {
            registerReceiver(syncResultReceiver, new IntentFilter("SYNC_RECEIVER_ACTION"));
            isBroadcastRegistred = true;
        }
    }

    /**
     * Receives the result that the sync services send under SYNC_RECEIVER_ACTION and uses its
     * "msg" extra as the dialog text. It closes the dialog that OnSyncData opened before starting
     * the service, then rebuilds the rows so the counts match what is left.
     */
    BroadcastReceiver syncResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), intent.getStringExtra("msg"),
                    false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
            setTheSyncData();
        }
    };

    /**
     * Builds one row per record kind from the local counts; a row's boolean is true when that
     * count is zero. For example, 3 stored locations give the text "3 track data's to sync" with
     * false.
     */
    private void setTheSyncData() {
        ArrayList<SyncModel> syncModelArrayList = new ArrayList<>();
        syncModelArrayList.add(new SyncModel(offlineDatabase.getUserLocCount() + " track data's to sync",
                offlineDatabase.getUserLocCount() == 0, "SYNC_LOC_FLAG"));
        syncModelArrayList.add(new SyncModel(offlineDatabase.getDirectVisitCount(true) + " direct visit's to sync",
                offlineDatabase.getDirectVisitCount(true) == 0, "SYNC_DIRECT_VISIT_FLAG"));
        syncModelArrayList.add(new SyncModel(offlineDatabase.getBusinessCount(true) + " Businesses's to sync",
                offlineDatabase.getBusinessCount(true) == 0, "SYNC_BUSINESS_FLAG"));
        syncModelArrayList.add(new SyncModel(offlineDatabase.getMeetingStatusCount(true) + " meeting's to sync",
                offlineDatabase.getMeetingStatusCount(true) == 0, "SYNC_MEETING_STATUS_FLAG"));

        ((RecyclerView) findViewById(R.id.activity_sync_recycleview_id)).
                setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) findViewById(R.id.activity_sync_recycleview_id)).
                setAdapter(new SyncDataAdapter(syncModelArrayList, this, this, findViewById(R.id.activity_sync_top_view_id)));
    }

    /**
     * Callers pass one of the flag strings handled below. Location data is posted directly and
     * returns early, without a toast or dialog here, while every other case starts its service
     * with the action "FromSync".
     */
    public void OnSyncData(String flag) {
        Intent intent = null;
        String toastMsg = "";
        switch (flag) {
            case "SYNC_LOC_FLAG":
                // An empty location table only shows a notice, so no empty request is sent.
                if (!new OfflineDatabase(this).getUserLocFromDb().isEmpty()) {
                    postOfflineDataToTheServer();
                    return;
                } else {
                    CommonFunc.commonDialog(SyncActivity.this, getString(R.string.alert), "No offline track data to sync",
                            false, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
                    return;
                }
            case "SYNC_CHECK_IN_FLAG":
                intent = new Intent(SyncActivity.this, PostCheckInServices.class);
                toastMsg = "Syncing check-in...";
                break;
            case "SYNC_CHECK_OUT_FLAG":
                intent = new Intent(SyncActivity.this, PostCheckOutServices.class);
                toastMsg = "Syncing check-out...";
                break;
            case "SYNC_DIRECT_VISIT_FLAG":
                intent = new Intent(SyncActivity.this, DirectVisitSaveService.class);
                toastMsg = "Syncing direct visit...";
                break;
            case "SYNC_BUSINESS_FLAG":
                intent = new Intent(SyncActivity.this, BUsinessSaveService.class);
                toastMsg = "Syncing business...";
                break;
            case "SYNC_MEETING_STATUS_FLAG":
                intent = new Intent(SyncActivity.this, MeetingStatusPostService.class);
                toastMsg = "Syncing meeting status...";
                break;
        }

        Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
        if (!flag.equals("SYNC_LOC_FLAG")) {
            // This dialog is closed when the service's broadcast reaches syncResultReceiver, or in
            // onStop.
            showProgressDialog();
            intent.setAction("FromSync");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startService(intent);
        }
    }

    @Override
    public void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModels) {
        // The list is copied rather than referenced, so the caller's list is not the one the
        // background task reads.
        customerDataModelsTemp.clear();
        customerDataModelsTemp.addAll(customerDataModels);

        // a running or pending task is cancelled and replaced by a fresh one
        if (loadDatatask == null) {
            loadDatatask = new LoadDatatask();
        } else if (loadDatatask.getStatus() != AsyncTask.Status.RUNNING
                && loadDatatask.getStatus() != AsyncTask.Status.PENDING) {
            loadDatatask = new LoadDatatask();
        } else {
            loadDatatask.cancel(true);
            loadDatatask = null;
            loadDatatask = new LoadDatatask();
        }
        // Each branch above leaves a new, not yet started instance, which is the only kind that is
        // executed here.
        loadDatatask.execute();
    }

    @Override
    public void afterClientListDownloadFail(String message, String title, boolean status) {
        dismissProgressDialog();
        CommonFunc.commonDialog(SyncActivity.this, title, message, status, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));

    }

    @Override
    public void afterGettingClientCountSuccess(int count) {
        dismissProgressDialog();
        // If the server reports 120 clients and the local table holds 100, the download button is
        // shown. After LoadDatatask rewrites the table, the recount runs this comparison again.
        if (count == offlineDatabase.getClientsFromDBCount()) {
            findViewById(R.id.sync_act_offline_clients_list_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sync_act_offline_clients_list_layout).setVisibility(View.VISIBLE);
            // The listener is attached only while the button is visible, and onClick acts only for
            // this button.
            findViewById(R.id.sync_act_offline_clients_list_button).setOnClickListener(this);
        }
        setTheSyncData();

    }

    @Override
    public void afterGettingClientCountFail(String message, String title, boolean status) {
        dismissProgressDialog();
        CommonFunc.commonDialog(SyncActivity.this, title, message, status, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id));
        // The rows are still rebuilt from local counts, so the screen stays usable when the count
        // request fails.
        setTheSyncData();
    }

    @Override
    public void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> meetingPurposeTxtList) {

    }

    @Override
    public void downloadMeetingPurposeListFailed(String message, String title, boolean status) {

    }

    //////func to dismissProgressDialog
    public void dismissProgressDialog() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            // Clearing the reference makes the next showProgressDialog build a new dialog. Calling
            // this with no dialog does nothing.
            dialogProgress = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sync_act_offline_clients_list_button: {
                // The download starts only when the network helper returns true.
                if (NetworkUtils.checkInternetAndOpenDialog(SyncActivity.this, SyncActivity.this, findViewById(R.id.activity_sync_top_view_id))) {
                    showProgressDialog();
                    clientListDownloadPresentor.reqToGetTheCompleteClientList(SyncActivity.this);
                }
            }
        }
    }

    //////func to show showProgressDialog
    public void showProgressDialog() {
        if (dialogProgress == null) {
            dialogProgress = new Dialog(this);
            // The dialog can't be dismissed with Back, so each path that opens it must dismiss it
            // in its callbacks.
            dialogProgress.setCancelable(false);
            dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogProgress.setContentView(R.layout.loaging_layout);
        }

        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Failures from unregistering are caught and printed, so the rest of onStop still runs.
        try {
            unregisterBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callToSyncDataToTheServer != null)
            callToSyncDataToTheServer.cancel();
        // The dialog can't be cancelled by the user, so it is closed here before the screen goes
        // away. Broadcasts sent while the screen is stopped are missed, but onResume re-reads the
        // counts.
        dismissProgressDialog();
    }

    private void unregisterBroadcast() {
        if (isBroadcastRegistred) {
            unregisterReceiver(syncResultReceiver);
            isBroadcastRegistred = false;
        }
    }

    /**
     * Replaces the offline client table on a worker thread, then asks for the server count again
     * on the main thread.
     */
    class LoadDatatask extends AsyncTask {

        private LoadDatatask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Every client is deleted first, so the table ends with exactly the downloaded list.
            // An empty download leaves it empty.
            offlineDatabase.deleteAllClients();//deleting all the clients and adding the updated list
            for (int i = 0; i < customerDataModelsTemp.size(); i++) {
                // Each stored client is given status "1" before it is inserted.
                customerDataModelsTemp.get(i).setStatus("1");
                offlineDatabase.addClientToDatabase(customerDataModelsTemp.get(i));

            }
            return true;
        }

        @Override
        protected void onPostExecute(Object aBoolean) {
            // doInBackground returns true in every case, so this cast receives a Boolean.
            super.onPostExecute((Boolean) aBoolean);
            // The count callback that follows closes the progress dialog opened in onClick and
            // hides the download button when the counts now match.
            clientListDownloadPresentor.reqToGetTheClientListCount(SyncActivity.this);
        }
    }
}
