/*
 * Shows one meeting's client details, read from the serialized MeetingModel in the launching
 * intent, and offers three actions: directions, a direct phone call, and a skip that first
 * measures how far the user is from the client. On each resume it asks the meeting-details
 * presenter for the travel modes; a successful list fills the spinner and starts a location fix,
 * whose reverse-geocoded address is shown on screen. Location work runs as a chain: Play Services
 * client connect, a location-settings check, fused updates, then the callback, which stops updates
 * after handling a fix. The shared flag isGettingLocToCalDistanceFromCurrentPlace decides at
 * callback time whether a fix is geocoded or measured against the client's coordinates, and every
 * dismissal of the progress dialog clears it. Background tasks fetch the geocode response over
 * HTTP and compute the distance, which either goes to the direction presenter (under 500 m) or
 * opens a skip screen.
 */
package com.jalrera.essaeservice.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.customwidgits.LabelledSpinner;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.model.ModeOfTravelDataModel;
import com.jalrera.essaeservice.mvp.presentor.DirectionPresentor;
import com.jalrera.essaeservice.mvp.presentor.MeetingDetailsPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.essaeservice.mvp.presentorimp.MeetingDetailsPresentorImp;
import com.jalrera.essaeservice.mvp.views.DirectionView;
import com.jalrera.essaeservice.mvp.views.MeetingDetailsView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for both presenters, so their results arrive through the travel-mode and route
 * callbacks below, and as the click listener for the three buttons registered in onCreate.
 */
public class MeetingDetails extends SupportActivity implements View.OnClickListener,DirectionView,MeetingDetailsView{
    /**
     * Loading dialog, null whenever none is built; dismissProgressDialog nulls it, so
     * showProgressDialog builds a fresh one next time, and the null check in
     * connectToGoogleApiClientAndGetTheAddress relies on that.
     */
    private Dialog dialog=null;
    /**
     * Spinner backing list whose index 0 is the "Select" placeholder added in
     * afterMOTlistDownlodeSuccess, so a spinner position maps straight to an entry here and
     * position 0 means no mode chosen.
     */
    private ArrayList<ModeOfTravelDataModel> TempModeOfTravelDataModels=new ArrayList<>();

    /*******Presentor object here***/
    private MeetingDetailsPresentor meetingDetailsPresentor=null;

    /*******Boolean here**********/
    private boolean isGettingLocToCalDistanceFromCurrentPlace=false;

    /********Direction presentor object here********/
    private DirectionPresentor directionPresentor=null;

    /***LatLng here**/
    private LatLng latLngMyLocTemp=null;
    /**
     * Whether the latest fix came from a mock provider; it is updated only on API 18 and up,
     * otherwise it keeps its previous value (false at start), and it is passed on to the direction
     * presenter and the skip screen.
     */
    private boolean isMockLocEnabled=false;

    /**
     * Rebuilt by each connectGoogleApiClient call, nulled when connecting fails and disconnected
     * by stopLocationUpdates.
     */
    private GoogleApiClient googleApiClient=null;
    /**
     * Default request created in checkForLocationSettings; getLastLocation reuses it, so the
     * settings check must run first.
     */
    private LocationRequest locationRequest=null;
    /**
     * Created on the first update request; until then stopLocationUpdates has no callback to
     * remove.
     */
    private FusedLocationProviderClient mFusedLocationClient=null;


    /**
     * Starts the location chain. whatNeeded true means the fix is for the skip distance check and
     * shows the loading dialog; false means an address lookup with no dialog. With no internet or
     * no Play Services the flag is reset, so a later fix is not taken for a distance check, and
     * nothing else starts.
     */
    private void connectToGoogleApiClientAndGetTheAddress(boolean whatNeeded){
        isGettingLocToCalDistanceFromCurrentPlace=whatNeeded;
        if(NetworkUtils.checkInternetAndOpenDialog(this,this, findViewById(R.id.activity_meeting_details_scroolview_id))){
            if(CommonFunc.isGooglePlayServicesAvailable(this)){
                // The dialog is shown only for the distance check and only when none exists yet.
                if(dialog==null && isGettingLocToCalDistanceFromCurrentPlace){
                    showProgressDialog();
                }
                connectGoogleApiClient();
            }else{
                isGettingLocToCalDistanceFromCurrentPlace=false;
            }
        }else{
            isGettingLocToCalDistanceFromCurrentPlace=false;
        }
    }


    /**
     * Builds a new client on every call and connects; the chain continues asynchronously in
     * onConnected. On failure the client is dropped and the dialog dismissed, which also clears
     * the distance flag.
     */
    private void connectGoogleApiClient(){
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        checkForLocationSettings();
                    }
                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(MeetingDetails.this, "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();
                        googleApiClient = null;
                        dismissProgressDialog();
                    }
                }).build();
        googleApiClient.connect();
    }


    /**
     * Asks the settings client whether a default location request can be met, with
     * setAlwaysShow(true). Success with permission and network goes on to request a fix; every
     * other outcome dismisses the dialog and releases the client and any updates before reporting.
     */
    private void checkForLocationSettings(){
        locationRequest=new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the settings check fails, which sends
                    // control to the catch block below.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // All location settings are satisfied. The client can initialize location
                    // requests here.
                    if(PermissionUtils.checkLoactionPermission(MeetingDetails.this) && NetworkUtils.isConnected(MeetingDetails.this)){
                        getLastLocation();
                    }else{
                        // Dismissing also clears the distance flag, so a later fix is treated as
                        // an address lookup. The connected client is released, as after a fix.
                        dismissProgressDialog();
                        stopLocationUpdates();
                        // Permission is checked again to tell which of the two conditions failed.
                        if(!PermissionUtils.checkLoactionPermission(MeetingDetails.this)){
                            PermissionUtils.openPermissionDialog(MeetingDetails.this,"Please grant location permission");
                        }else {
                            NetworkUtils.checkInternetAndOpenDialog(MeetingDetails.this,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                        }
                    }
                } catch (ApiException exception) {
                    // Teardown comes first so a failed check leaves no dialog, no distance flag
                    // and no connected client; status codes other than the two handled below end
                    // here with nothing shown.
                    dismissProgressDialog();
                    stopLocationUpdates();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the
                            // user a dialog.
                            try {
                                // A ClassCastException while opening the settings screen is turned
                                // into the numbered error dialog instead of a crash.
                                NetworkUtils.openGpsSettings(MeetingDetails.this);
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(MeetingDetails.this,getString(R.string.alert),getString(R.string.justErrorCode)+" 86",false,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            CommonFunc.commonDialog(MeetingDetails.this,"GPS not working",getString(R.string.justErrorCode)+" 87",false,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                            break;
                    }
                }
            }
        });
    }


    /**
     * Handles fused updates. Each delivered location overwrites latLngMyLocTemp and the mock flag,
     * then goes to geocoding or to the distance task depending on the flag at that moment, and
     * updates are removed right after it.
     */
    private LocationCallback locationCallback=new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                // Update UI with location data
                latLngMyLocTemp=new LatLng(location.getLatitude(),location.getLongitude());
                // isFromMockProvider exists from API 18 (JELLY_BEAN_MR2); older devices keep the
                // previous flag value.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    isMockLocEnabled=location.isFromMockProvider() ;
                }
                if(!isGettingLocToCalDistanceFromCurrentPlace){
                    decodeAddress(new LatLng(location.getLatitude(),location.getLongitude()));
                }else {
                    calculateTheDistance(location);
                }
                stopLocationUpdates();
            }
        }
    };

    /**
     * Kept so decodeAddress can tell whether a lookup is still running.
     */
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress=null;
    /**
     * Kept so onStop can cancel a pending or running distance check.
     */
    private CalculateTheDistance calculateTheDistance=null;



    /**
     * Builds a Geocoding API request from the coordinates and the maps key resource and runs it in
     * the background. A new task starts only if none exists or the previous one is no longer
     * RUNNING, so a fix arriving during a lookup is dropped rather than queued.
     */
    private void decodeAddress(LatLng latLng){
        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+latLng.latitude+","+latLng.longitude+"&key="+getString(R.string.google_maps_key);
        if(asyncTaskToGetTheAddress!=null){
            if(asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING){
                asyncTaskToGetTheAddress=new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(url);
            }
        }else {
            asyncTaskToGetTheAddress=new AsyncTaskToGetTheAddress();
            asyncTaskToGetTheAddress.execute(url);
        }
    }


    /**
     * Starts a fresh distance task per fix, replacing the reference onStop uses; the client's
     * coordinates are read in the task's onPreExecute.
     */
    private void calculateTheDistance(Location locationNew){
        calculateTheDistance=new CalculateTheDistance();
        calculateTheDistance.execute(locationNew);
    }

    /**
     * The lint warning is suppressed because this is reached only after checkForLocationSettings
     * confirmed location permission. It requests ongoing updates with the shared request and
     * callback; the callback ends them after its first result.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation(){
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    @Override
    public void onClick(View view) {
        // Each button needs its own permission first; without it the permission dialog opens and
        // nothing else happens.
        switch (view.getId()) {
            case  R.id.activity_meeting_details_direction_button_id:
                if(PermissionUtils.checkLoactionPermission(MeetingDetails.this)){
                    // Position 0 is the placeholder, so a mode must be picked before directions
                    // start.
                    if(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()==0){
                        CommonFunc.commonDialog(MeetingDetails.this,getString(R.string.alert),"Please select mode of travel",false,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                        return;
                    }
                    /*************Calling the direction activity to show the directions*******/
                    Intent intent=new Intent(MeetingDetails.this,Directions.class);
                    // Passes the same MeetingModel plus the chosen entry's name and id; the
                    // spinner position indexes TempModeOfTravelDataModels directly because both
                    // share the placeholder at 0.
                    intent.putExtra("MEETING_MODEL",(MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL"));
                    intent.putExtra("MOT",TempModeOfTravelDataModels.get(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getModeOfTravel());
                    intent.putExtra("MOT_Id",TempModeOfTravelDataModels.get(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getMotId());
                    startActivity(intent);
                }else{
                    PermissionUtils.openPermissionDialog(MeetingDetails.this,"Please grant location permission to continue");
                }
                break;
            case  R.id.activity_meeting_details_call_button_id:
                if(PermissionUtils.checkCallPermission(MeetingDetails.this)){
                    // The call is placed only when this check returns true.
                    if(PreferenceUtils.getIsUserCheckedInManually(MeetingDetails.this,true,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id),getString(R.string.please_check_in),getString(R.string.checkin_button_name))){
                        // ACTION_CALL dials at once rather than opening the dialer, which is why
                        // call permission is checked above.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:"+((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getPhone()));
                        startActivity(intent);
                    }
                }else {
                    PermissionUtils.openPermissionDialog(MeetingDetails.this,"Please grant phone permission to launch call's directly through travelize");
                }
                break;
            case R.id.activity_meeting_details_skip_button_id:
                // Skip needs location permission and a chosen mode, then fetches a fix in distance
                // mode; CalculateTheDistance handles the result.
                if(PermissionUtils.checkLoactionPermission(MeetingDetails.this)){
                    if(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()==0){
                        CommonFunc.commonDialog(MeetingDetails.this,getString(R.string.alert),"Please select mode of travel",false,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                    }else {
                        /****get current location to calculate the distance to the client******/
                        connectToGoogleApiClientAndGetTheAddress(true);
                    }
                }else{
                    PermissionUtils.openPermissionDialog(MeetingDetails.this,"Please grant location permission to continue");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rootView=findViewById(R.id.content_support);
        // The screen's layout is inflated into the content_support container, and the view lookups
        // below depend on that having happened.
        getLayoutInflater().inflate(R.layout.activity_meeting_details,rootView);
        findViewById(R.id.activity_meeting_details_direction_button_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_details_call_button_id).setOnClickListener(this);
        findViewById(R.id.activity_meeting_details_skip_button_id).setOnClickListener(this);
        if((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")!=null){
            // The title uses the client's full name when the model is present.
            getSupportActionBar().setTitle(((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName()+"'s details");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setTheMeetDataToAllViews();
        // Both presenters are created here, before onResume, which calls meetingDetailsPresentor
        // straight away.
        meetingDetailsPresentor=new MeetingDetailsPresentorImp(this);
        directionPresentor=new DirectionPresentorImp(this);
    }

    /**
     * Fills the five detail fields from the intent's MeetingModel; the "" + concatenation turns a
     * null field into the text "null".
     */
    private void setTheMeetDataToAllViews(){
       AppCompatTextView appCompatTextView= findViewById(R.id.activity_meeting_details__client_name_id);
       appCompatTextView.setText(""+((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName());
        appCompatTextView=findViewById(R.id.activity_meeting_details_client_address_id);
        appCompatTextView.setText(""+((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getLocation());
        appCompatTextView=findViewById(R.id.activity_meeting_details_client_phno_id);
        appCompatTextView.setText(""+((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getPhone());
        appCompatTextView=findViewById(R.id.activity_meeting_details_client_timing_id);
        appCompatTextView.setText(""+((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getOnTime());
        appCompatTextView=findViewById(R.id.activity_meeting_details_meeting_purpose_id);
        appCompatTextView.setText(""+((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getPurpose());
    }

    @Override
    public void onResume() {
        // Travel modes are requested on every resume, and a successful reply also restarts the
        // address lookup, so the shown address refreshes each time the screen returns.
        super.onResume();
        /*******call for mot spinner**********/
        meetingDetailsPresentor.reqToGetTheMOT(this,this, findViewById(R.id.activity_meeting_details_scroolview_id));
    }
    @Override
    public void onStop() {
        // Stops both presenters, cancels a distance task that has not finished, and dismisses the
        // dialog, which also clears the distance flag.
        super.onStop();
        if(meetingDetailsPresentor!=null){meetingDetailsPresentor.onStopMvpPresentor();}
        if(calculateTheDistance!=null && (calculateTheDistance.getStatus() == AsyncTask.Status.RUNNING || calculateTheDistance.getStatus() == AsyncTask.Status.PENDING) ){calculateTheDistance.cancel(true);}
        if(directionPresentor!=null){directionPresentor.onStopMvpPresentor();}
        dismissProgressDialog();
    }

    /******come from mot callback**********/
    @Override
    public void afterMOTlistDownlodeFail(String messege, String title, boolean cancelable) {
        CommonFunc.commonDialog(MeetingDetails.this,title,messege,cancelable,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
    }

    @Override
    public void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> arrayList) {
        // The list is rebuilt from scratch with the placeholder first, so spinner positions and
        // list indexes stay aligned; an empty reply leaves only "Select".
        TempModeOfTravelDataModels.clear();
        TempModeOfTravelDataModels.add(new ModeOfTravelDataModel("Select"));
        for (int i = 0; i <arrayList.size(); i++) {
            TempModeOfTravelDataModels.add(arrayList.get(i));
        }
        // Spinner labels are the mode names in the same order as the list.
        String[]   stringsListOfModeTravel=new String[TempModeOfTravelDataModels.size()];
        for (int i = 0; i < stringsListOfModeTravel.length; i++) {
            stringsListOfModeTravel[i]=TempModeOfTravelDataModels.get(i).getModeOfTravel();
        }
        ((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).setItemsArray(stringsListOfModeTravel);
        ((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).setDefaultErrorEnabled(false);

        /*******Call for getting the correct address from google api*******/
        connectToGoogleApiClientAndGetTheAddress(false);
    }
    /****come from direction p callbacks**********/
    @Override
    public void performStartRoute(String messege) {
        // Forwards the last fix, meeting id, chosen mode name and id, client name and mock flag to
        // the direction presenter, the same call CalculateTheDistance makes for a nearby user;
        // latLngMyLocTemp holds whichever fix arrived last and is null before the first.
        directionPresentor.OnMapButtonClickHappened(this,latLngMyLocTemp,((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(),TempModeOfTravelDataModels.get(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getModeOfTravel(),((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(),isMockLocEnabled,TempModeOfTravelDataModels.get(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getMotId());
    }
    @Override
    public void performStartRouteFail(String error, String title, boolean cancelable) {
        CommonFunc.commonDialog(MeetingDetails.this,title,error,cancelable,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
    }
    @Override
    public void performEndRoute(String messege) {
        // Opens the status screen with the same MeetingModel this screen was started with.
        Intent intent=new Intent(MeetingDetails.this,MeetingStatus.class);
        intent.putExtra("MEETING_MODEL",getIntent().getExtras().getSerializable("MEETING_MODEL"));
        startActivity(intent);
    }
    @Override
    public void performEndRouteFail(String error, String title, boolean cancelable) {
        CommonFunc.commonDialog(MeetingDetails.this,title,error,cancelable,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
    }
    @Override
    public void setTheButtonText(String message) {

    }

    @Override
    public void showProgressDialog() {
        // The dialog is built lazily, non-cancelable, with a transparent window and the loading
        // layout, and shown only if not already visible, so repeated calls do not stack.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    @Override
    public void dismissProgressDialog() {
        // Clearing the flag here makes every dismissal end distance mode, so the next fix is
        // geocoded unless a skip sets the flag again.
        isGettingLocToCalDistanceFromCurrentPlace=false;
        if(dialog!=null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            dialog=null;
        }
    }
    /**
     * Runs a blocking GET with 15-second connect and read timeouts and returns the body as one
     * string with the line breaks dropped by readLine. A non-200 reply gives an empty string; an
     * exception is printed and whatever was read before it is returned, so the result is never
     * null. It must run off the main thread, as the address task does.
     */
    public String makeserverConnection(String path){
        String responseString = "";
        try {
            URL url = new URL(com.jalrera.essaeservice.utils.ServerConnectionUtils.serverUrl(path));
            // The connection is wrapped by Firebase Performance so the request is measured.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    responseString = responseString+line;
                }
                br.close();
            }
            else {
                responseString = "";
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseString;
    }

    /**
     * Each step is skipped when its object is missing or not connected, so this can run before any
     * updates were requested.
     */
    private void stopLocationUpdates() {
        if(mFusedLocationClient !=null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if(googleApiClient!=null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }



    /**
     * Runs makeserverConnection on the geocode URL in the background, then on the main thread
     * shows the first result's formatted_address in the current-location field.
     */
    class AsyncTaskToGetTheAddress extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            return makeserverConnection(args[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread before parsing. The address lookup shows no dialog, so one
            // showing belongs to a skip's distance check, which is left running.
            if(!isGettingLocToCalDistanceFromCurrentPlace){
                dismissProgressDialog();
            }
            if(result!=null){
                try {
                    // An empty response (a failed lookup) fails to parse here and gets the same
                    // alert as no address.
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the first entry of results is used; no entries, an empty address or a
                    // missing key all end in the same "Unable to detect your location" alert.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if(jsonArray.length() > 0) {
                        JSONObject first = jsonArray.getJSONObject(0);
                        String address=first.getString("formatted_address");
                        if(address!=null && !address.isEmpty()){
                            ((AppCompatTextView)findViewById(R.id.activity_meeting_details_current_loc_address_id)).setText(String.valueOf(address));
                        }else{
                            CommonFunc.commonDialog(MeetingDetails.this,"Alert!","Unable to detect your location",false,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                        }
                    }else {
                        CommonFunc.commonDialog(MeetingDetails.this,"Alert!","Unable to detect your location",false,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    CommonFunc.commonDialog(MeetingDetails.this,"Alert!","Unable to detect your location",false,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
                }
            }else{
                CommonFunc.commonDialog(MeetingDetails.this,"Alert!","Unable to detect your location",false,MeetingDetails.this, findViewById(R.id.activity_meeting_details_scroolview_id));
            }
        }
    }

    /**
     * Measures the straight-line distance from the client's stored coordinates to a fix.
     */
    class CalculateTheDistance extends AsyncTask<Location,Object,Float> {
        private Location locationOfClient=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            locationOfClient=new Location("locationCurrentOfClient");
            // The model's latitude and longitude are strings and must parse as decimals; this
            // Location is built on the main thread before the background step runs.
            locationOfClient.setLatitude(Double.parseDouble(((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()));
            locationOfClient.setLongitude(Double.parseDouble(((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));
        }

        @Override
        protected Float doInBackground(Location... locations) {
            // Location.distanceTo returns meters, which the 500 threshold below relies on.
            return locationOfClient.distanceTo(locations[0]);
        }

        @Override
        protected void onPostExecute(Float distance) {
            super.onPostExecute(distance);
            // Dismissing first also clears the distance flag, so the next fix is geocoded again.
            dismissProgressDialog();
            // Under 500 m the route start goes straight to the direction presenter with the
            // current fix.
            if(distance<500){
                directionPresentor.OnMapButtonClickHappened(MeetingDetails.this,latLngMyLocTemp,((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID(),TempModeOfTravelDataModels.get(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getModeOfTravel(),((MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(),isMockLocEnabled,TempModeOfTravelDataModels.get(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getMotId());
            }else{
                /****convert in kms******/
                distance=distance/1000;
                // Example: 1250 m becomes 1.25 km, which HALF_UP at one decimal turns into 1.3,
                // giving "You are 1.3 kms far from this client location."
                BigDecimal bigDecimal=new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP);
                Intent intent=new Intent(MeetingDetails.this,SkipDirection.class);
                intent.putExtra("MEETING_MODEL",(MeetingModel)getIntent().getExtras().getSerializable("MEETING_MODEL"));
                intent.putExtra("MOT",TempModeOfTravelDataModels.get(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getModeOfTravel());
                intent.putExtra("MOT_Id",TempModeOfTravelDataModels.get(((LabelledSpinner)findViewById(R.id.activity_meeting_details_travel_by_spinner_id)).getSpinner().getSelectedItemPosition()).getMotId());
                intent.putExtra("alertmessage","You are "+bigDecimal.toString()+" kms far from this client location.");
                // The current fix and mock flag go with the intent, so the skip screen gets the
                // position this distance was measured from.
                intent.putExtra("currentLat", latLngMyLocTemp.latitude);
                intent.putExtra("currentLng", latLngMyLocTemp.longitude);
                intent.putExtra("ismock",isMockLocEnabled);
                startActivity(intent);
            }
        }
    }

}
