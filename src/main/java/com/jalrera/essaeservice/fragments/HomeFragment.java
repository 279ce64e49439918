/*
 * Runs the home screen of a field-visit app. It has a check-in/out button, a button that switches
 * the host navigation to meetings, and a "my visit" button that records the current place as
 * visited. Check-in/out asks the user to confirm, checks network, Play services and location
 * settings, and then an AsyncTask starts the check-in or check-out service and records in
 * preferences that it is running. My-visit takes one fix from the GPS provider, with a 15-second
 * timer that falls back to the fused provider. It reverse-geocodes that fix over HTTP in a second
 * AsyncTask, asks the meeting presenter for mode-of-travel options, and opens MyVisitFragment with
 * the coordinates and address. The location callbacks, the address task and the visit form share
 * the lat, lng, latestAddress and isMockLocEnabled fields, and onResume starts a data download
 * when the local client table is empty.
 */
package com.jalrera.essaeservice.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activities.SyncActivity;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.LastSubmitedModel;
import com.jalrera.essaeservice.model.ModeOfTravelDataModel;
import com.jalrera.essaeservice.mvp.presentor.DirectVisitPresentor;
import com.jalrera.essaeservice.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.DirectVisitPresentorImp;
import com.jalrera.essaeservice.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.essaeservice.mvp.views.BaseView;
import com.jalrera.essaeservice.mvp.views.DirectVisitView;
import com.jalrera.essaeservice.mvp.views.MeetingDetailsView;
import com.jalrera.essaeservice.services.apipostservices.DownloadDataService;
import com.jalrera.essaeservice.services.apipostservices.PostCheckInServices;
import com.jalrera.essaeservice.services.apipostservices.PostCheckOutServices;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.ConstantUtils;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for three MVP contracts. Its state lives in fields written by listeners and
 * tasks that all report back on the main thread, so no locking is used.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,BaseView,DirectVisitView,MeetingDetailsView
{
    /**
     * Root view inflated in onCreateView. Almost every method reads widgets through it, so they
     * all assume onCreateView has already run.
     */
    private View viewFragment=null;
    private MeetingDetailsPresentor meetingDetailsPresentor=null;
    private DirectVisitPresentor directVisitPresentor=null;
    public AppCompatTextView textViewNoOfMeetings=null;
    /**
     * Latitude and longitude of the last fix, stored as strings. Both stay "0.0" until a fix
     * arrives and are passed unchanged to the visit form and the visit JSON.
     */
    private String lat="0.0";
    private String lng="0.0";
    /**
     * Address returned by the last successful reverse-geocode. It stays "NA" until the first
     * lookup succeeds.
     */
    private String latestAddress="NA";
    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels=new ArrayList<>();
    /**
     * The my-visit confirmation dialog, kept in a field so the address task and the
     * settings-result handler can close it later.
     */
    private AlertDialog alertDialogForMyVisit=null;
    /**
     * Set from each fix only on API 18 and above; on older devices it keeps its previous value,
     * which starts as false.
     */
    private boolean isMockLocEnabled=false;
    private StartServiceAsyncTask startServiceAsyncTask=null;
    /**
     * The single loading dialog, where null means none exists.
     * connectToGoogleApiClientAndGetTheAddress treats non-null as "an operation is already
     * running" and ignores the tap.
     */
    private Dialog dialogProgress=null;
    /**
     * Created by checkForLocationSettings and reused by the fused-provider request, so that
     * fallback relies on a settings check having run first.
     */
    private LocationRequest locationRequest=null;
    private FusedLocationProviderClient mFusedLocationClient=null;
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress=null;
    private LocationManager locationManager=null;
    /**
     * GPS-provider listener that keeps only the first fix: it stores the coordinates, stops the
     * fallback timer, unregisters itself and then starts the address lookup.
     */
    LocationListener locationListener=new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            lat=String.valueOf(location.getLatitude());
            lng=String.valueOf(location.getLongitude());
            // Cancelled before anything else so the timer's onFinish cannot also start a fused
            // request for this same attempt.
            countDownTimer.cancel();
            stopLocationManagerLisner();
            // Location.isFromMockProvider exists only from JELLY_BEAN_MR2 (API 18).
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                isMockLocEnabled= location.isFromMockProvider();
            }
            decodeAddress(new LatLng(location.getLatitude(),location.getLongitude()));
            return;
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    /**
     * Fallback timer that runs 15000 ms in total with 1000 ms ticks; the ticks are ignored. If the
     * GPS listener has not cancelled it within 15 seconds, onFinish moves the request to the fused
     * provider.
     */
    private CountDownTimer countDownTimer=new CountDownTimer(15000,1000)
    {
        @Override
        public void onTick(long l) {}

        @SuppressLint("MissingPermission")
        @Override
        public void onFinish()
        {
            // GPS updates are removed first so a late GPS fix cannot arrive alongside the fused
            // one.
            stopLocationManagerLisner();
            getLastLocationFromGoogleApiClient();
            return ;
        }
    };
    /**
     * Fused-provider callback. For each location in the batch it overwrites lat and lng, calls
     * decodeAddress and removes the updates. decodeAddress ignores the call while a lookup is
     * still running, so with several locations in one batch the address may come from an earlier
     * entry than the stored coordinates.
     */
    private LocationCallback locationCallback =new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            List<Location> locationList = locationResult.getLocations();
            for (Location location : locationList)
            {
                lat=String.valueOf(location.getLatitude());
                lng=String.valueOf(location.getLongitude());
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    isMockLocEnabled= location.isFromMockProvider();
                }
                decodeAddress(new LatLng(location.getLatitude(),location.getLongitude()));
                StopGoogleLocationLisner();
            }
        }
    };
    /**
     * Lets onResume skip registering twice and lets unregisterbroadcast skip unregistering a
     * receiver that was never registered.
     */
    private boolean isBroadcastRegistred=false;
    /**
     * Receives the result of the data download. Any broadcast first dismisses the loader. If both
     * lists arrived it shows a success dialog. If only the client list arrived it shows a toast
     * and opens SyncActivity. If neither arrived nothing further happens.
     */
    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            dismissProgressDialog();
            if(intent.getAction().equals("DATA_DOWNLOAD_LISNER_BROADCAST_NAME"))
            {
                // Both extras default to false, so a broadcast without them is treated as a failed
                // download.
                if(intent.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isClientListDownloaded",false) && intent.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isPurposeListDownloaded",false))
                {
                    CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Clients list downloaded",false,(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                }
                else if(intent.getBooleanExtra("DATA_DOWNLOAD_LISNER_BROADCAST_isClientListDownloaded",false))
                {
                    Toast.makeText(getActivity(),"Client list download was interrupted",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), SyncActivity.class));
                }
            }
        }
    };

    /**
     * On every resume it refreshes the button label from stored state and then deals with the
     * client data: it reattaches to a download that is already running, or starts one when the
     * local client table is empty.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // A failure while refreshing the label is only logged, so the download check below
            // still runs.
            setTheButtonTextDefaultText(false,"");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // onStop unregisters the receiver, so a download still running after a pause needs the
        // receiver attached again to learn when it ends.
        if(CommonFunc.isServiceRunningOfDataDownload(getActivity()))
        {
            if (!isBroadcastRegistred)
            {
                registerBroadCastStuff();
            }
            showProgressDialog();
            CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Please don't interrupt",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
        }
        else
        {
            OfflineDatabase offlineDatabase=new OfflineDatabase(getActivity());
            int clientCount=offlineDatabase.getClientsFromDBCount();
            // A count of zero means no client data exists locally, so the first download is
            // started and the loader blocks the screen until the broadcast arrives.
            if(clientCount==0)
            {
                showProgressDialog();
                Intent intent = new Intent(getActivity(), DownloadDataService.class);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getActivity().startService(intent);
                registerBroadCastStuff();
                CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Downloading clients data... Please wait...",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
            }
        }
    }


    /**
     * Undoes what the location and download flows set up: the timer, both location sources, the
     * receiver, a running address task, the update dialog and the loader. This stops callbacks
     * from reaching a stopped fragment.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if(countDownTimer!=null)
        {
            countDownTimer.cancel();
        }
        StopGoogleLocationLisner();
        stopLocationManagerLisner();
        unregisterbroadcast();
        if(asyncTaskToGetTheAddress!=null)
        {
            // Only a RUNNING task is cancelled. cancel(true) interrupts the blocking HTTP read,
            // and the task's onPostExecute is then skipped.
            if(asyncTaskToGetTheAddress.getStatus()== AsyncTask.Status.RUNNING)
            {
                asyncTaskToGetTheAddress.cancel(true);
            }
        }
        try
        {
            CommonFunc.closeUpdateDialogConfig();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        dismissProgressDialog();
    }

    /**
     * Entry point shared by both flows; true means check-in/out and false means my visit. It goes
     * on only when internet and Play services are available and no loader is showing, so a
     * repeated tap during an operation does nothing.
     */
    private void connectToGoogleApiClientAndGetTheAddress(boolean isCheckingInOur)
    {
        if(NetworkUtils.checkInternetAndOpenDialog(getActivity(),((AppCompatActivity)getActivity()),viewFragment.findViewById(R.id.fragment_home_scroolview)))
        {
            if(CommonFunc.isGooglePlayServicesAvailable(getActivity()))
            {
                if(dialogProgress==null)
                {
                    showProgressDialog();
                    checkForLocationSettings(isCheckingInOur);
                }
            }
        }
    }

    /**
     * Checks a default LocationRequest against the device settings. If the settings are satisfied,
     * the check-in/out flow starts the service task and the my-visit flow requests a GPS fix. If a
     * resolution is needed, it shows the system dialog under a request code chosen by the flow, so
     * OnGpsRequestResponseForHomeFragment can tell the two flows apart.
     */
    private void checkForLocationSettings(final boolean isCheckingInOut)
    {
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        SettingsClient client = LocationServices.getSettingsClient(getActivity());
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>()
        {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task)
            {
                try
                {
                    // getResult(ApiException.class) throws the ApiException when the settings are
                    // not satisfied; on success the response object itself is not read.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    if(isCheckingInOut)
                    {
                        callServiceRunningClass();
                    }
                    else
                    {
                        reqForLocToCheckIn();
                    }
                } catch (ApiException exception)
                {
                    // The loader is closed before any resolution dialog appears. For status codes
                    // other than the two below, the flow ends here with no message.
                    dismissProgressDialog();
                    switch (exception.getStatusCode())
                    {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try
                            {
                                // The cast can throw ClassCastException, which is caught below
                                // together with a failure to send the resolution intent.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                if(isCheckingInOut)
                                {
                                    resolvable.startResolutionForResult(getActivity(), ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT);
                                }
                                else
                                {
                                    resolvable.startResolutionForResult(getActivity(), ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT);
                                }

                            } catch (IntentSender.SendIntentException e) {
                                // Both resolution failures report error code 98; the
                                // settings-change-unavailable case below reports 87.
                                CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device",getString(R.string.justErrorCode)+" 98",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device",getString(R.string.justErrorCode)+" 98",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(getActivity(), "GPS not working.. Please refresh your device",getString(R.string.justErrorCode)+" 87",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                            break;
                    }
                }
            }
        });
    }
//   task for location
@SuppressLint("MissingPermission")
private void getTheLocationFromLocationManager()
{
    // The timer starts before the request so the 15-second limit covers a provider that never
    // responds. If the request itself throws, for example because the GPS provider is missing, the
    // timer is cancelled and the fused fallback starts at once.
    countDownTimer.start();
    try
    {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // A minimum time of 0 and a minimum distance of 0.0f deliver every update, and the
        // listener removes itself after the first one.
        locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0.0f,locationListener);
    } catch (Exception e) {
        if(countDownTimer!=null)
        {
          countDownTimer.cancel();
        }
        getLastLocationFromGoogleApiClient();
    }
}

    /**
     * Despite its name, it asks the fused client for live updates, not a cached last location. A
     * null Looper means callbacks arrive on the calling thread's looper, and any exception is only
     * logged.
     */
    private void getLastLocationFromGoogleApiClient()
    {
        try
        {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing if the fused client was never created, which is the case when the GPS path
     * delivered a fix before the timeout.
     */
    private void StopGoogleLocationLisner()
    {
        if(mFusedLocationClient!=null)
        {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }
    /**
     * Does nothing if the GPS path was never started.
     */
    private void stopLocationManagerLisner()
    {
        if(locationManager!=null)
        {
            locationManager.removeUpdates(locationListener);
        }
    }

    private void reqForLocToCheckIn()
    {
        getTheLocationFromLocationManager();
    }
    /**
     * Builds a Geocoding request from the coordinates and the key resource, then starts a new
     * lookup only when no previous task is RUNNING. A fix that arrives during a lookup does not
     * trigger a second request.
     */
    private void decodeAddress(LatLng latLng)
    {
        String strUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+latLng.latitude+","+latLng.longitude+"&"+"key="+getString(R.string.google_maps_key);
        if(asyncTaskToGetTheAddress!=null)
        {
            if(!(asyncTaskToGetTheAddress.getStatus()== AsyncTask.Status.RUNNING))
            {
                asyncTaskToGetTheAddress=new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(strUrl);
            }
        }
        else
        {
            asyncTaskToGetTheAddress=new AsyncTaskToGetTheAddress();
            asyncTaskToGetTheAddress.execute(strUrl);
        }

    }

    /**
     * Blocking GET with 15-second connect and read timeouts, so it must run off the main thread;
     * in this file only AsyncTaskToGetTheAddress calls it. The URL first passes through
     * ServerConnectionUtils.serverUrl. It returns the body on HTTP 200 and "" on any other status
     * or on any exception.
     */
    public String makeserverConnection(String url)
    {
        String responseBody="";
        try
        {
            HttpURLConnection conn=(HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(com.jalrera.essaeservice.utils.ServerConnectionUtils.serverUrl(url)).openConnection());
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            int response_code=conn.getResponseCode();
            if(response_code==HttpURLConnection.HTTP_OK)
            {
                BufferedReader reader=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputline="";
                while ((inputline=reader.readLine())!=null)
                {
                    // readLine drops line terminators, so a multi-line JSON body comes back joined
                    // into one line, which the JSON parser still accepts.
                    responseBody+=inputline;
                }
                reader.close();
            }
            else
            {
                // An empty string, not null, goes back to the caller. In onPostExecute, new
                // JSONObject("") throws a JSONException, and that path ends in the "Unable to
                // detect your location" dialog.
                responseBody="";
            }
            conn.disconnect();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  responseBody;
    }
    /**
     * Registers the receiver for the download action and sets the flag only if registration did
     * not throw.
     */
    private void registerBroadCastStuff()
    {
        try
        {
            IntentFilter intentFilter=new IntentFilter("DATA_DOWNLOAD_LISNER_BROADCAST_NAME");
            // Only broadcasts sent by this app reach it.
            CommonFunc.registerAppReceiver(getActivity(),broadcastReceiver,intentFilter);
            isBroadcastRegistred=true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void unregisterbroadcast()
    {
        try
        {
            // The flag is cleared even if unregistering throws, so a later register is never
            // skipped because of a stale true.
            if(isBroadcastRegistred)
            {
               getActivity().unregisterReceiver(broadcastReceiver);
            }
            isBroadcastRegistred=false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Inflates the layout, sends all three buttons to onClick, creates both presenters with this
     * fragment as their view, and starts the remote-config update check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        viewFragment = inflater.inflate(R.layout.fragment_home,container,false);
        viewFragment.findViewById(R.id.fragment_home_check_in_out).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_home_view_button_id).setOnClickListener(this);
        viewFragment.findViewById(R.id.fragment_my_visit_button_id).setOnClickListener(this);
        textViewNoOfMeetings=viewFragment.findViewById(R.id.fragment_home_no_of_meet_today);
        meetingDetailsPresentor= new MeetingDetailsPresentorImp(this);
        directVisitPresentor=new DirectVisitPresentorImp(this);
        CommonFunc.CheckNewUpdatesFromRemoteConfig(getActivity());
        return viewFragment;
    }



    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
          case R.id.fragment_home_check_in_out:
              checkIsCheckingInRunning();
              break;
          case R.id.fragment_home_view_button_id:
              ((NavigationActivity)getActivity()).navigation.setSelectedItemId(R.id.navigation_meeting);
              break;
          case R.id.fragment_my_visit_button_id:
              // My-visit needs two checks to pass: the user is manually checked in, and the
              // check-in date matches today. Each check receives its own message and button text
              // and returns false to stop here.
              if(PreferenceUtils.getIsUserCheckedInManually(getActivity(),true,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview),getString(R.string.please_check_in),getString(R.string.checkin_button_name)))
              {
                  if(PreferenceUtils.isCheckInDataMatchTodayDate(getActivity(),null,true,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview),getString(R.string.previous_day_not_check_out_message),getString(R.string.checkout_button_name)))
                  {
                      OnMyVisitButtonClick();
                  }
              }
              break;
        }
    }

    /**
     * The button label also serves as state. The two "...ing" labels mean a service is already
     * working, so a tap shows a wait message instead of starting again.
     */
    private void checkIsCheckingInRunning()
    {
        if(((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString().equals("Checking-In...") || ((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString().equals("Checking-Out..."))
        {
            switch (((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString())
            {
                case "Checking-In...":
                    CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Checking-in in process... please wait..",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                break;
                case "Checking-Out...":
                    CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Checking-out in process... please wait..",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                break;
            }
        }
        else
        {
            alertCheckInOuTDialog();
        }
    }

    /**
     * Confirms the action named by the button label. A label other than Check-In or Check-Out
     * leaves the message empty but still offers Yes and No. Yes continues only when location
     * permission is held.
     */
    private void alertCheckInOuTDialog()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        String message="";
        switch (((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).getText().toString())
        {
            case "Check-In":
                message="Do you want to check-in ?";
                builder.setMessage(message);
            break;
            case "Check-Out":
                message="Do you want to check-out ?";
                builder.setMessage(message);
            break;
        }
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
                if(PermissionUtils.checkLoactionPermission(getActivity()))
                {
                    connectToGoogleApiClientAndGetTheAddress(true);
                }
                else
                {
                    PermissionUtils.openPermissionDialog(getActivity(),"Please grant location permission");
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDisplay = builder.create();
        alertDisplay.show();
    }

    /**
     * Sets the button label, and optionally shows a dialog, from two sources: the stored "service
     * running" flag and the stored manual check-in flag. The checks run in this order: a running
     * check-in service, a running check-out service, checked in, otherwise Check-In. Example:
     * withDailog true, message null and user checked in gives the label "Check-Out" and the dialog
     * "Successfully checked-in". onResume passes false, so only the label changes there.
     */
    public void setTheButtonTextDefaultText(boolean withDailog,String dailogMessage)
    {
        if(PreferenceUtils.isCheckInOutServiceRunning(getActivity()))
        {
            // The flag can be set while neither service is still running; in that case the label
            // falls through to the check-in flag below.
            if(CommonFunc.isServiceRunningForCheckInAndOut(getActivity(),true))
            {
                ((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-In...");
                if(withDailog)
                {
                    CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Checking-in in process...",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                }
            }
            else if (CommonFunc.isServiceRunningForCheckInAndOut(getActivity(),false))
            {
                ((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-Out...");
                if(withDailog)
                {
                    CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Checking-out in process...",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                }
            }
            else if(PreferenceUtils.getIsUserCheckedInManually(getActivity(),false,null,null,null,null))
            {
                ((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-Out");
                if(withDailog)
                {
                    // A null message falls back to the default text, while an empty string is
                    // shown as an empty dialog.
                    if(dailogMessage!=null)
                    {
                        CommonFunc.commonDialog(getActivity(),getString(R.string.alert),dailogMessage,false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                    }
                    else
                    {
                        CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Successfully checked-in",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                    }
                }
            }
            else
            {
                ((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
                if(withDailog)
                {
                    CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Successfully checked-out",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                }
            }
        }
        else
        {
            // No service is flagged, so only the manual check-in flag decides the label.
            if(PreferenceUtils.getIsUserCheckedInManually(getActivity(),false,null,null,null,null))
            {
                ((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-Out");
                if(withDailog)
                {
                    if(dailogMessage!=null)
                    {
                        CommonFunc.commonDialog(getActivity(),getString(R.string.alert),dailogMessage,false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                    }
                    else
                    {
                        CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Successfully checked-in",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                    }
                }
            }
            else
            {
                ((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
                if(withDailog)
                {
                    CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Successfully checked-out",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                }
            }
        }
    }
   /**
    * An AsyncTask instance can execute only once, so every call builds a new task. A pending or
    * running earlier task is cancelled first so that only one task starts a service.
    */
   private void callServiceRunningClass()
   {
       if(startServiceAsyncTask==null)
       {
           startServiceAsyncTask = new StartServiceAsyncTask();
       }
       else
       {
           if(startServiceAsyncTask.getStatus()== AsyncTask.Status.RUNNING || startServiceAsyncTask.getStatus()==AsyncTask.Status.PENDING)
           {
               startServiceAsyncTask.cancel(true);
               startServiceAsyncTask=new StartServiceAsyncTask();
           }
           else
           {
               startServiceAsyncTask = new StartServiceAsyncTask();
           }
       }
       startServiceAsyncTask.execute();
   }
//   after checking location settings
   public void OnGpsRequestResponseForHomeFragment(int resultID,int requestID)
   {
       // resultID is the result of the system location-settings dialog, and requestID says which
       // flow asked for it. OK resumes that flow. Cancel runs the settings check again so the
       // dialog comes back, and shows a toast. Any other result ends with error 92.
       switch (resultID)
       {
           case Activity.RESULT_OK:
               if(requestID== ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT)
               {
                   showProgressDialog();
                   callServiceRunningClass();
               }
               else if(requestID==ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT)
               {
                   // The confirmation dialog is closed here because the loader takes over while
                   // the GPS fix is requested.
                   dismissDialogOfMyVisit();
                   showProgressDialog();
                   reqForLocToCheckIn();
               }
               else
               {
                   dismissDialogOfMyVisit();
                   dismissProgressDialog();
               }
               break;
           case Activity.RESULT_CANCELED:
               dismissProgressDialog();
               if(requestID==ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_CHECK_IN_OUT)
               {
                   // Running the check again shows the resolution dialog again for the same flow,
                   // so the user has to accept to continue.
                   checkForLocationSettings(true);
               }
               else if(requestID==ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT)
               {
                   checkForLocationSettings(false);
               }
               Toast.makeText(getActivity(),"Please grant Gps access by clicking OK in the shown dialog",Toast.LENGTH_LONG).show();
               break;
           default:
               dismissProgressDialog();
               Toast.makeText(getActivity(),"Device gps is not responding.. Please refresh your device.. Error code 92",Toast.LENGTH_SHORT).show();
               break;
       }
   }

    /**
     * Decides off the main thread whether a check-in or check-out service is already running. If
     * neither is, it starts the right service on the main thread.
     */
    class StartServiceAsyncTask extends AsyncTask
    {

        @Override
        protected void onPreExecute() { super.onPreExecute();
            // Runs on the main thread before doInBackground, so the loader is visible during the
            // service check.
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            String checkForServicesRunning=null;
            // Check-in is tested first, so if both services report running, "Check-In" is
            // returned.
            if(CommonFunc.isServiceRunningForCheckInAndOut(getActivity(),true))
            {
               checkForServicesRunning="Check-In";
            }
            else if (CommonFunc.isServiceRunningForCheckInAndOut(getActivity(),false))
            {
                checkForServicesRunning="Check-Out";
            }
            else
            {
                checkForServicesRunning=null;
            }
            return checkForServicesRunning;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            dismissProgressDialog();
            String fromBackgroundThread=(String)o;
            if(fromBackgroundThread==null)
            {
                // The stored manual check-in flag sets the direction: not checked in starts
                // PostCheckInServices, checked in starts PostCheckOutServices.
                if(!PreferenceUtils.getIsUserCheckedInManually(getActivity(),false,null,null,null,null))
                {
                    Intent intent=new Intent(getActivity(), PostCheckInServices.class);
                    getActivity().startService(intent);
                    ((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-In...");
                    // Stores that a service is running, with "cin" or "cout", so that
                    // setTheButtonTextDefaultText on a later resume takes the running branch.
                    PreferenceUtils.setCheckInOutServiceRunning(getActivity(),true,"cin");
                }
                else
                {
                    Intent intent = new Intent(getActivity(), PostCheckOutServices.class);
                    getActivity().startService(intent);
                    ((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Checking-Out...");
                    PreferenceUtils.setCheckInOutServiceRunning(getActivity(),true,"cout");
                }
            }
            else
            {
                // A service is already running, so it only shows a wait message and starts no
                // second service.
                if(fromBackgroundThread.equals("Check-In"))
                {
                    CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Check-in under process please wait..",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                }
                else if(fromBackgroundThread.equals("Check-Out"))
                {
                    CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Check-out under process please wait..",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                }
                else
                {
                    Toast.makeText(getActivity(),"Open app again",Toast.LENGTH_SHORT).show();
                    System.exit(0);
                }
            }

        }
    }
    /**
     * Does nothing when the fragment is detached. Otherwise it creates the loader once as a
     * non-cancelable dialog with a transparent background, or shows the existing one again if it
     * is hidden.
     */
    @Override
    public void showProgressDialog()
    {
        if(getActivity()!=null)
        {
            if(dialogProgress==null)
            {
                dialogProgress = new Dialog(getActivity());
                dialogProgress.setCancelable(false);
                dialogProgress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogProgress.setContentView(R.layout.loaging_layout);
                dialogProgress.show();
            }
            else
            {
                if(!dialogProgress.isShowing())
                {
                    dialogProgress.show();
                }
            }
        }

    }
    @Override
    public void dismissProgressDialog()
    {
        // Every path that ends the loader also closes the my-visit confirmation dialog.
        dismissDialogOfMyVisit();
        if (dialogProgress != null)
        {
            if (dialogProgress.isShowing())
            {
                dialogProgress.dismiss();
            }
            // Reset to null, not just hidden, because connectToGoogleApiClientAndGetTheAddress
            // uses null to allow the next operation.
            dialogProgress=null;
        }
    }

    @Override
    public void afterAddingNewClientSuccess(String message) {

    }

    @Override
    public void afterAddingNewClientFail(String message, String title, boolean isLogOutNeeded) {

    }
    @Override
    public void afterCheckOutSuccess(String message) {

    }

    @Override
    public void afterCheckOutFail(String message, String title, boolean isLogOutNeeded) {

    }
    @Override
    public void afterCheckInSuccess(String message) {

    }

    @Override
    public void afterCheckInFail(String message, String title, boolean isLogOutNeeded) {

    }

    /**
     * Fetches the Geocoding response in the background. On the main thread it reads the "results"
     * array and keeps the formatted_address of the first entry. An empty array, a null body or an
     * unparsable body all end in the same "Unable to detect your location" dialog.
     */
    class AsyncTaskToGetTheAddress extends AsyncTask<String,Integer,String>
    {
        @Override
        protected String doInBackground(String... strings)
        {
            return makeserverConnection(strings[0]);
        }

        @Override
        protected void onPostExecute(String s)
        {
            System.out.println("hhhhhhhhhhhhhh-------s----------"+s);
            try
            {
                if(s!=null)
                {
                    JSONObject jsonObject=new JSONObject(s);
                    JSONArray jsonArray=jsonObject.getJSONArray("results");
                    if(jsonArray.length()>0)
                    {
                        // Only the first result is used; any further results in the response are
                        // ignored.
                        String address=jsonArray.getJSONObject(0).getString("formatted_address");
                        dismissDialogOfMyVisit();
                        latestAddress=address;
                        dismissProgressDialog();
                        // With the address stored, the flow asks the presenter for mode-of-travel
                        // options. afterMOTlistDownlodeSuccess below passes that list on to the
                        // visit form.
                        meetingDetailsPresentor.reqToGetTheMOT(getActivity(),(AppCompatActivity) getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                    }
                    else
                    {
                        dismissProgressDialog();
                        CommonFunc.commonDialog(getActivity(),"Alert!","Unable to detect your location",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                    }
                }
                else
                {
                    dismissProgressDialog();
                    CommonFunc.commonDialog(getActivity(),"Alert!","Unable to detect your location",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
                }
            } catch (JSONException e) {
                dismissProgressDialog();
                e.printStackTrace();
                CommonFunc.commonDialog(getActivity(),"Alert!","Unable to detect your location",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
            }
        }
    }
    /**
     * Creates the confirmation with null button listeners and keeps the dialog in a field.
     * Replacing the positive button's click listener after show stops the default auto-dismiss, so
     * the dialog stays open showing "Searching for GPS..." with both buttons hidden while the
     * location is fetched.
     */
    private void OnMyVisitButtonClick()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to mark this place as visited ?");
        builder.setPositiveButton("ok",null);
        builder.setNegativeButton("cancel",null);
        alertDialogForMyVisit= builder.create();
        alertDialogForMyVisit.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // AlertDialog.getButton returns null until the dialog is shown, which is why the
                // listener is attached inside onShow.
                alertDialogForMyVisit.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        alertDialogForMyVisit.setMessage("Searching for GPS...");
                        alertDialogForMyVisit.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                        alertDialogForMyVisit.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                        getCurrentLoc();
                    }
                });
            }
        });


        alertDialogForMyVisit.show();
    }
    /**
     * Starts the my-visit location flow (false) only when location permission is held; otherwise
     * it opens the permission prompt.
     */
    private void getCurrentLoc()
    {
        if(PermissionUtils.checkLoactionPermission(getActivity()))
        {
            connectToGoogleApiClientAndGetTheAddress(false);
        }
        else
        {
            PermissionUtils.openPermissionDialog(getActivity(),"Please grant location permission");
        }
    }

    private void dismissDialogOfMyVisit()
    {
        if(alertDialogForMyVisit!=null)
        {
            if(alertDialogForMyVisit.isShowing())
            {
                alertDialogForMyVisit.dismiss();
            }
        }
    }

    /**
     * Closes the loader and opens the visit form with the mode-of-travel list that was received.
     */
    @Override
    public void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeOfTravelDataModelsArrayList) {
        dismissProgressDialog();
        OpenDialogToGetMyVisitRemark(modeOfTravelDataModelsArrayList);
    }

    @Override
    public void afterMOTlistDownlodeFail(String message, String titile, boolean isLogoutNeeded) {
        CommonFunc.commonDialog(getActivity(),titile,message,isLogoutNeeded,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
    }
    /**
     * Gives MyVisitFragment the mode-of-travel list, the resolved address, the mock flag as the
     * string "true" or "false", and the fix coordinates, all taken from the fields set by the
     * location and address steps.
     */
    private void OpenDialogToGetMyVisitRemark(ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels)
    {
        MyVisitFragment myVisitFragment=new MyVisitFragment();
        Bundle dataToSend=new Bundle();
        dataToSend.putParcelableArrayList("ModeOfTravelData", modeOfTravelDataModels);
        dataToSend.putString("CurrentVisitAddress",latestAddress);
        dataToSend.putString("MockLocation",String.valueOf(isMockLocEnabled));
        dataToSend.putString("ClientLatitude",lat);
        dataToSend.putString("ClientLongitude",lng);
        myVisitFragment.setArguments(dataToSend);
        myVisitFragment.show(getActivity().getSupportFragmentManager(),myVisitFragment.getTag());
    }

    /**
     * Saves the current fix and address as the last submitted location. The message is shown only
     * if that save returns true.
     */
    @Override
    public void afterDirectVisitSaveSuccess(String message)
    {
        if (PreferenceUtils.addLastSubmitedAddress(lat,lng,latestAddress,getActivity()))
        {
            CommonFunc.commonDialog(getActivity(),getString(R.string.alert),message,false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
        }
    }

    @Override
    public void afterDirectVisitSaveFail(String message, String tittile, boolean isLogoutNeeded) {
        CommonFunc.commonDialog(getActivity(),tittile,message,isLogoutNeeded,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
    }

    @Override
    public void afterPeriodicDataSendingSyncRequestSuccess() {

    }

    @Override
    public void afterPeriodicDataSendingSyncRequestFail() {

    }

    @Override
    public void afterPeriodicDataSendingStopedSuccess() {

    }

    @Override
    public void afterPeriodicDataSendingStopedFail() {

    }


    /**
     * Builds the direct-visit JSON. The start location (Location, Latitude, Longitude) comes from
     * the last submitted record, and the end and client location come from the current fix.
     * Example: with a stored last address A and a current address B, Location is A and EndLocation
     * and ClientLocation are both B. Without a stored record it only asks the user to check in.
     */
    private void saveMyVisit(String remarks,String modeOfTravelName,String mtoId) throws JSONException
    {
        LastSubmitedModel lastSubmitedModel=PreferenceUtils.getThelastSubmitedAddress(getActivity());
        if(lastSubmitedModel!=null)
        {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("UserId",PreferenceUtils.getUserIdFromThePreference(getActivity()));
            jsonObject.put("Status","Completed");
            jsonObject.put("Attachment","");
            jsonObject.put("FullName","My Visit");
            jsonObject.put("Phone","NA");
            jsonObject.put("Remarks",remarks);
            // Sent as the string "true" or "false", not as a JSON boolean.
            jsonObject.put("IsMockLocEnabled",String.valueOf(isMockLocEnabled));
            jsonObject.put("ClientID","NA");
            jsonObject.put("ModeOfTravel",modeOfTravelName);
            jsonObject.put("ClientLat",lat);
            jsonObject.put("ClientLng",lng);
            jsonObject.put("Location", lastSubmitedModel.getLastSubmitedAddress());
            jsonObject.put("Latitude",lastSubmitedModel.getLastSubmitedAddressLat());
            jsonObject.put("Longitude",lastSubmitedModel.getLastSubmitedAddressLng());
            jsonObject.put("EndLocation",latestAddress);
            jsonObject.put("EndLatitude",lat);
            jsonObject.put("EndLongitude",lng);
            jsonObject.put("MotID",mtoId);
            jsonObject.put("ClientLocation",latestAddress);
            directVisitPresentor.reqToSaveDirectVisit(jsonObject.toString(),getActivity(),(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
        }
        else
        {
            CommonFunc.commonDialog(getActivity(),getString(R.string.alert),"Please check-in and continue",false,(AppCompatActivity)getActivity(),viewFragment.findViewById(R.id.fragment_home_scroolview));
        }
    }

    /**
     * Resets the label to Check-In only while the fragment is attached. isAdded guards against
     * updating a view that may not exist after detach.
     */
    public void performCheckOut()
    {
        if(isAdded())
        {
            ((AppCompatButton)viewFragment.findViewById(R.id.fragment_home_check_in_out)).setText("Check-In");
        }
    }
}
