package com.jalrera.essaeservice.services.apipostservices;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;
import com.jalrera.essaeservice.mvp.presentor.ClientListDownloadPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.ClientListDownloadPresentorImp;
import com.jalrera.essaeservice.mvp.views.ClientListDownloadView;
import com.jalrera.essaeservice.utils.CommonFunc;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;

//* @Purpose        : Downloads the client and purpose lists into the offline database
// * ****************************************************************************/

public class DownloadDataService extends Service implements ClientListDownloadView {

    //Global declarations



    private Context context = null;
    private ClientListDownloadPresentor clientListDownloadPresentor = null;
    private OfflineDatabase offlineDatabase = null;
    private ArrayList<CustomerDataModel> customerDataModelsTemp = new ArrayList<>();

    private LoadDatatask loadDatatask = null;
    // Set once the client list is stored or has failed, so only a purpose reply after that broadcasts.
    private boolean isClientListDone = false;


    @Override
    public void onCreate() {

    }



    @Override
    public IBinder onBind(Intent intent) {

        // Only started use is supported; any bindService call fails here.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = this;
        // The notification is posted before any request so it covers the whole download; stopSelf
        // in sendBroadcast removes it with the service.
        showTheForegroundNotification();


        clientListDownloadPresentor = new ClientListDownloadPresentorImp(this);
        offlineDatabase = new OfflineDatabase(context);
        // Results come back through the ClientListDownloadView callbacks below. Both the success
        // and the failure path go on to request the purpose list.
        clientListDownloadPresentor.reqToGetTheCompleteClientList(context);

        // Purposes are requested here only when none are stored yet
        if (offlineDatabase.getPurposesFromDBCount() <= 0) {

            clientListDownloadPresentor.reqTOGetPurposeListFromPresenter(context);
        }


        // If the process is killed, the service is not restarted and the download has to be
        // started again.
        return Service.START_NOT_STICKY;
    }

    /**
     * A type called LoadDatatask that inherits from AsyncTask
     */
    class LoadDatatask extends AsyncTask <Void,Void,Boolean> {

        @Override
        protected Boolean doInBackground(Void... aVoid) {
            // Runs off the main thread. Every client is stored with status "1", whatever status it
            // arrived with.
            for(int i=0;i<customerDataModelsTemp.size();i++){
                customerDataModelsTemp.get(i).setStatus("1");
                offlineDatabase.addClientToDatabase(customerDataModelsTemp.get(i));
            }

            return true;
        }



        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Purposes are requested again once all clients are written. The purpose callbacks
            // broadcast the stored counts and stop the service, so the client rows are already in
            // place by then.
            isClientListDone = true;
            clientListDownloadPresentor.reqTOGetPurposeListFromPresenter(context);
        }


    }

    //Broadcasts to the UI whether the client and purpose lists are stored, then stops the service.
    //A purpose reply that comes before the clients are done, or after the broadcast, sends nothing.
    private void sendBroadcast() {
        if (!isClientListDone) return;
        isClientListDone = false;
        // Both flags come from the stored row counts, not from this run's results. Rows kept from
        // an earlier download report true even if this download failed.
        boolean isClientListDownloaded = offlineDatabase.getClientsFromDBCount() != 0;
        boolean isPurposeListDownloaded = offlineDatabase.getPurposesFromDBCount() != 0;

        Intent intent = new Intent("DATA_DOWNLOAD_LISNER_BROADCAST_NAME");
        intent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isClientListDownloaded", isClientListDownloaded);
        intent.putExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isPurposeListDownloaded", isPurposeListDownloaded);

        context.sendBroadcast(intent);
        stopSelf();
    }

    //The Nof. which is showed in the forground mode
    private void showTheForegroundNotification(){
        CommonFunc.CreateTrackingNotificationChannel(context);

        Bitmap bmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);

        Intent notificationPayloadIntent = new Intent(this, NavigationActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for this request code.
        PendingIntent notifyIntent = PendingIntent.getActivity(this, 0, notificationPayloadIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder =new NotificationCompat.Builder(this,
                "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        builder.setSmallIcon(R.drawable.app_ticker_icon);
        builder.setContentTitle("Field Tracker");
        builder.setLargeIcon(bmap);
        builder.setTicker("Downloading started");
        builder.setContentText("Downloading data..");
        builder.setContentIntent(notifyIntent);
        builder.setPriority(Notification.PRIORITY_HIGH);
        Notification notification = builder.build();

        startForeground(12, notification);


    }


    @Override
    public void afterClientListDownloadFail(String message, String title, boolean isInternetError) {

        CommonFunc.showTheServiceClassErrorNotification(message,
                message, "NOTIFICATION_TYPE_NOTHING", context, true, false);

        //the purpose list is still requested after the client list failed
        isClientListDone = true;
        clientListDownloadPresentor.reqTOGetPurposeListFromPresenter(context);
    }

    @Override
    public void afterClientListDownloadSuccess(ArrayList<CustomerDataModel> customerDataModelArrayList) {

        // The list is copied because the background task reads customerDataModelsTemp, not the
        // caller's list.
        customerDataModelsTemp.clear();
        customerDataModelsTemp.addAll(customerDataModelArrayList);

        // Each call executes a fresh task instance. One still pending or running is cancelled
        // first, so its onPostExecute does not run and the purposes are not requested twice by it.
        if (loadDatatask == null){
            loadDatatask = new LoadDatatask();
        }
        else if (loadDatatask.getStatus() == AsyncTask.Status.RUNNING || loadDatatask.getStatus() == AsyncTask.Status.PENDING){
            loadDatatask.cancel(true);
            loadDatatask = null;
            loadDatatask = new LoadDatatask();
        }
        else{
            loadDatatask = new LoadDatatask();
        }
        loadDatatask.execute();
    }

    @Override
    public void downloadMeetingPurposeListFailed(String message, String title, boolean isInternetError) {

        CommonFunc.showTheServiceClassErrorNotification(message,
                message, "NOTIFICATION_TYPE_NOTHING", context, true, false);

        sendBroadcast();
    }

    @Override
    public void downloadMeetingPurposeListSuccess(ArrayList<PurposeList> purposeLists) {

        for (PurposeList purposeList : purposeLists) {
            // @Purpose : If the purpose is already in the database, we are updating it if it not then we are adding it

            if (offlineDatabase.isPurposeAlreadyPresent(purposeList.getPurposeID())) {
                offlineDatabase.updatePurposeDetails(purposeList);
            } else {
                offlineDatabase.addPurposeToDatabase(purposeList);
            }
        }

        //@Purpose : sending the braodcast message to the UI thtead after updating the database
        sendBroadcast();
    }

    /**
     * Required by the view interface; client counts are not used by this service.
     */
    @Override
    public void afterGettingClientCountSuccess(int cliencount){}

    @Override
    public void afterGettingClientCountFail(String message, String title, boolean isInternetError){}

    //@Purpose : Remains empty, no functionality
    @Override
    public void onDestroy() {

    }
}
