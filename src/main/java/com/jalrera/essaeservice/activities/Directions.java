/*
 * Shows the driving route from the device's current position to a meeting client's coordinates and
 * lets the user start or end that route. After the map is ready, a chain of callbacks runs in
 * order: network and Play Services checks, a GoogleApiClient connection, a location-settings
 * check, and continuous location updates. Each fix triggers reverse geocoding, then a Directions
 * download, JSON parsing, polyline drawing, and finally camera fitting and marker placement. The
 * shared fields carry the current fix, the client position, the address and the distance/time text
 * between these steps, and a non-null progress dialog marks a load in progress. The main button
 * goes to a presenter, which answers through the DirectionView callbacks; onStop tears down
 * updates and a later onResume restarts the chain.
 */
package com.jalrera.essaeservice.activities;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.SupportActivity;
import com.jalrera.essaeservice.model.MeetingModel;
import com.jalrera.essaeservice.mvp.presentor.DirectionPresentor;
import com.jalrera.essaeservice.mvp.presentorimp.DirectionPresentorImp;
import com.jalrera.essaeservice.mvp.views.DirectionView;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.DirectionsJSONParser;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the DirectionView for its presenter, so route start/end results and the button label
 * come back through the perform* and setTheButtonText callbacks below.
 */
public class Directions extends SupportActivity implements View.OnClickListener, OnMapReadyCallback, DirectionView {

    /**
     * Stays null until onMapReady; onResume checks it so the location chain never starts before a
     * map exists to draw on.
     */
    private GoogleMap mMap;
    /**
     * Doubles as a busy flag: connectToGoogleApiClient starts work only while this is null, and
     * dismissProgressDialog sets it back to null, so every path that ends a load must dismiss it.
     */
    private Dialog dialog = null;
    /**
     * Latest device fix, overwritten on every location callback and never reset to null; it is the
     * route origin, the green marker, and the position handed to the presenter and to
     * DistanceTravelled.
     */
    private LatLng latLngMyLocTemp = null;
    /**
     * Parsed from the meeting model's latitude/longitude strings on each fix; it stays null when
     * the meeting has no coordinates.
     */
    private LatLng latLngClientLocTemp = null;
    /**
     * Keeps "NA" unless a geocode reply holds a non-empty formatted_address, and is sent on as the
     * current address when a route ends.
     */
    private String myLocationAddress = "NA";
    private Marker markerMyLoc = null;
    private Marker markerClientLoc = null;
    /**
     * Filled by ParserTask and read as the red marker's snippet.
     */
    private String tempDistanceAndTimeStorage = "";
    /**
     * Taken from the last location of each update batch on API 18 and above; it is always false on
     * older versions.
     */
    private boolean isMockLocEnabled = false;
    private DirectionPresentor directionPresentor = null;
    private GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    /**
     * Kept so that a new reverse-geocode request starts only when the previous one is not still
     * running.
     */
    private AsyncTaskToGetTheAddress asyncTaskToGetTheAddress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's own layout is inflated into the base class's content_support container
        // rather than set as the content view.
        RelativeLayout contentFrameLayout = (RelativeLayout) findViewById(R.id.content_support);
        getLayoutInflater().inflate(R.layout.activity_directions, contentFrameLayout);
        findViewById(R.id.activity_direction_button_id).setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry an extras bundle; the title is set only when it also
        // holds a MEETING_MODEL.
        if ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")!=null){
            getSupportActionBar().setTitle(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName()+"'s travel details");
        }
        // toolbar comes from the base activity; its navigation icon behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_direction_maps_id);
        // Everything map-related waits for onMapReady, which starts the location chain.
        mapFragment.getMapAsync(this);
        directionPresentor = new DirectionPresentorImp(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.setBuildingsEnabled(true);
        // Starts the location chain now that mMap can be drawn on.
        connectToGoogleApiClient();
        // The label comes back asynchronously through setTheButtonText.
        directionPresentor.getTheButtontext(this);
    }

    /**
     * Method to connect the location manager to the Google API client
     */
    //1st step
    private void connectToGoogleApiClient() {
        // Each check must pass in turn.
        if (NetworkUtils.checkInternetAndOpenDialog(this, this, findViewById(R.id.activity_direction_content))) {
            if (CommonFunc.isGooglePlayServicesAvailable(this)) {
                // Skips the start while a load is already in progress. Trace: on first launch
                // onResume runs with mMap null and does nothing, then onMapReady starts here.
                // After onStop has dismissed the dialog (setting it to null), the next onResume
                // passes this check and reconnects.
                if (dialog == null) {
                    showProgressDialog();
                    // The dialog is shown first so the connection's callbacks always have a dialog
                    // to dismiss.
                    connectGoogleApiClient();
                }
            }
        }
    }

    //2nd step
    private void connectGoogleApiClient() {
        // The client carries only the location services API; its connection callbacks continue the
        // chain.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // The settings check begins only once the client is connected.
                checkForLocationSettings();
            }

            // Nothing is done on suspension, so the progress dialog stays shown until another path
            // dismisses it.
            @Override
            public void onConnectionSuspended(int i) {
            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Toast.makeText(Directions.this, "Google play service not responding... please refresh your mobile", Toast.LENGTH_LONG).show();
                // Nulling the client lets stopLocationUpdates skip it, and dismissing the dialog
                // resets the busy flag so a later onResume can retry.
                googleApiClient = null;
                dismissProgressDialog();
            }
        }).build();
        googleApiClient.connect();
    }

    /**
     * Checks that the device location settings allow location requests
     **/
    private void checkForLocationSettings() {
        // A default LocationRequest; it is kept in the field because getLastLocation requests
        // updates with this same object, so this step must run first.
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks the settings check to always show its dialog when the user can resolve the
        // settings.
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // Rethrows the settings failure as an ApiException so the status-code switch
                    // below can handle it.
                    task.getResult(ApiException.class);
                    // All location settings are satisfied. The client can initialize location
                    // requests here.
                    if (PermissionUtils.checkLoactionPermission(Directions.this) && NetworkUtils.isConnected(Directions.this)) {
                        getLastLocation();
                    } else {
                        // Each branch that does not go on to request updates dismisses the dialog
                        // so the chain can start again later.
                        dismissProgressDialog();
                        if (!PermissionUtils.checkLoactionPermission(Directions.this)) {
                            PermissionUtils.openPermissionDialog(Directions.this, "Please grant location permission");
                        } else {
                            NetworkUtils.checkInternetAndOpenDialog(Directions.this, Directions.this, findViewById(R.id.activity_direction_content));
                        }
                    }
                } catch (ApiException exception) {
                    // Status codes other than the two cases below only dismiss the dialog and show
                    // nothing.
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by the user
                            // in the GPS settings.
                            try {
                                NetworkUtils.openGpsSettings(Directions.this);
                            } catch (ClassCastException e) {
                                CommonFunc.commonDialog(Directions.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 39", false, Directions.this, findViewById(R.id.activity_direction_content));
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied and cannot be fixed.
                            CommonFunc.commonDialog(Directions.this, "GPS not working", getString(R.string.justErrorCode) + " 40", false, Directions.this, findViewById(R.id.activity_direction_content));
                            break;
                    }
                }
            }
        });
    }

    private void decodeAddress(Location location) {
        // Reverse-geocodes the fix that triggered this call, but the directions URL built when it
        // finishes reads latLngMyLocTemp at that moment, which may already be a newer fix.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," + location.getLongitude() +
                "&key=" + getString(R.string.google_maps_key);
        if (asyncTaskToGetTheAddress != null) {
            // Fixes that arrive while a lookup is running start no new request; their coordinates
            // are still stored by the location callback.
            if (asyncTaskToGetTheAddress.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
                asyncTaskToGetTheAddress.execute(url);
            }
        } else {
            asyncTaskToGetTheAddress = new AsyncTaskToGetTheAddress();
            asyncTaskToGetTheAddress.execute(url);
        }
    }

    class AsyncTaskToGetTheAddress extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // A null reply is passed on and handled in onPostExecute.
            return CommonFunc.makeserverConnectionComm(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Only the first result's formatted_address is used, and only when it is non-empty.
            if (s != null) {
                try {
                    JSONObject jObject = new JSONObject(s);
                    JSONArray addresses = jObject.getJSONArray("results");
                    if (addresses.length() > 0) {
                        String jsonActualAddress = addresses.getJSONObject(0).getString("formatted_address");
                        if (jsonActualAddress != null && !jsonActualAddress.isEmpty()) {
                            myLocationAddress = jsonActualAddress;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The directions download runs whether the geocode succeeded, returned null or failed
            // to parse; both coordinates are already set because the location callback sets them
            // before calling decodeAddress.
            String url = getDirectionsUrl(latLngMyLocTemp, latLngClientLocTemp);
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.execute(url);
        }
    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Every location in a batch is handled in turn, and each one can start a geocode and
            // route download.
            for (Location location : locationResult.getLocations()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // The flag comes from the batch's last location, not from the loop's current
                    // one.
                    isMockLocEnabled = locationResult.getLastLocation().isFromMockProvider();
                } else {
                    isMockLocEnabled = false;
                }
                latLngMyLocTemp = new LatLng(location.getLatitude(), location.getLongitude());
                if ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL") != null) {
                    // Empty coordinate strings end the load with an error dialog; non-empty ones
                    // go through Double.parseDouble.
                    if (!((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude().isEmpty() && !((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude().isEmpty()) {
                        latLngClientLocTemp = new LatLng(Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLatitude()),
                                Double.parseDouble(((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getLongitude()));
                        // Both positions are set before this call, as the geocode completion needs
                        // them for the directions URL.
                        decodeAddress(location);
                    } else {
                        // Updates keep arriving, so this dialog can appear again on later fixes.
                        dismissProgressDialog();
                        CommonFunc.commonDialog(Directions.this, getString(R.string.justErrorCode) + " 41",
                                "No client address found.", false, Directions.this, findViewById(R.id.activity_direction_content));
                    }
                } else {
                    dismissProgressDialog();
                    CommonFunc.commonDialog(Directions.this, getString(R.string.justErrorCode) + " 41",
                            "No client address found", false, Directions.this, findViewById(R.id.activity_direction_content));
                }
            }
        }
    };

    private void getLastLocation() {
        // Requests ongoing updates rather than a single fix, so it needs locationRequest from
        // checkForLocationSettings. With a null Looper the callbacks use the calling thread's
        // looper, which here is the main thread of the settings-task completion.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, null);
    }

    private void stopLocationUpdates() {
        // Stays null until updates have been requested at least once.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
        // Disconnect a connected client or one still connecting, so it asks for no updates after
        // the screen is hidden (onResume connects a new one); a failed one was already set to null.
        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
    }

    public void attachFragment(Fragment fragment, boolean addToBackStatck, String tag, Bundle bundle) {
        // Arguments are attached only when a bundle is given; the fragment keeps any it already
        // has otherwise.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever the content container holds, and the same tag names both the fragment
        // and its back-stack entry.
        fragmentTransaction.replace(R.id.activity_direction_content, fragment, tag);
        if (addToBackStatck) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }

    // Fetches data from url passed
    public class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        // Downloading data in non-ui thread
        @Override
        public String doInBackground(String... url) {
            // Stays empty on failure, which makes ParserTask fail to parse and show the error code
            // 121.
            String data = "";

            try {
                // makeserverConnection itself returns an empty string on non-OK responses or
                // errors, with the same result downstream.
                data = makeserverConnection(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
                Toast.makeText(Directions.this, "Network error... check internet", Toast.LENGTH_LONG).show();
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // Parsing runs in its own task after the download finishes on the UI thread.
            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null only before the first onMapReady, which starts the chain itself; later resumes
        // restart what onStop tore down.
        if (mMap != null) {
            connectToGoogleApiClient();
        }
    }

    public class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Parsing the data in non-ui thread
        @Override
        public List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            // Stays null when the text is not valid JSON or the parser throws, for example when
            // the download returned an empty string.
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        public void onPostExecute(List<List<HashMap<String, String>>> result) {
            // The dialog is dismissed before any early return so the busy flag is always cleared
            // here.
            dismissProgressDialog();
            // Removes the previous polyline and markers before drawing again for the new fix.
            mMap.clear();
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;
            String distance = "";
            String duration = "";
            // Null means parsing failed (code 121) and empty means no routes (code 122).
            if (result == null) {
                CommonFunc.commonDialog(Directions.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 121", false, Directions.this, findViewById(R.id.activity_direction_content));
                return;
            }
            if (result.isEmpty()) {
                CommonFunc.commonDialog(Directions.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 122", false, Directions.this, findViewById(R.id.activity_direction_content));
                return;
            }
            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                // Reassigned for each route, so only the last route's line is drawn, and distance
                // and duration also come from that last route.
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    // Entry 0 of a path holds distance, entry 1 holds duration and the rest are
                    // points; a path of five maps yields three points.
                    if (j == 0) {    // Get distance from the list
                        distance = point.get("distance");
                        continue;
                    } else if (j == 1) { // Get duration from the list
                        duration = point.get("duration");
                        continue;
                    }
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }
                lineOptions.addAll(points);
                // Five pixels wide in red.
                lineOptions.width(5);
                lineOptions.color(Color.RED);
            }

            try {
                // Drawing polyline in the Google Map for the last route

                mMap.addPolyline(lineOptions);
                // The drawn points feed the bounds computation in PostioinCamara.
                List<LatLng> routePoints = lineOptions.getPoints();
                PostioinCamara positionCamera = new PostioinCamara();
                positionCamera.execute(routePoints);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Assigned after the camera task is started, but that task's onPostExecute runs later
            // on this same main thread, so the marker snippet sees this value.
            tempDistanceAndTimeStorage = "Distance : " + distance + ", Time : " + duration;


        }
    }

    /**
     * A method to download json data from url
     */
    public String makeserverConnection(String path) {
        String data = "";
        try {
            // The request URL comes from ServerConnectionUtils.serverUrl applied to the given
            // path.
            URL url = new URL(com.jalrera.essaeservice.utils.ServerConnectionUtils.serverUrl(path));
            // Wrapped with Firebase Performance instrumentation, so the request is recorded as a
            // network trace.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Both timeouts are 15 seconds.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            int responseCode = conn.getResponseCode();
            // Any non-200 response leaves the result empty, as does any exception.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators; JSON parsing does not need them.
                    data += line;
                }
                br.close();
            }
            conn.disconnect();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;

    }

    /**
     * Fits the camera to the route bounds and places the markers
     */
    class PostioinCamara extends AsyncTask<List<LatLng>, Void, Boolean> {

        /**
         * Each bound starts null and takes the first point's value before min/max comparisons
         * begin.
         */
        Double maxLatitude = null;
        Double minLatitude = null;
        Double minLongitude = null;
        Double maxLongitude = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(List<LatLng>... pairs) {

            // Trace for points (10,20) and (12,18): max latitude 12, min latitude 10, max
            // longitude 20, min longitude 18, giving corners (12,20) and (10,18).
            for (LatLng pair : pairs[0]) {
                maxLatitude = (maxLatitude == null ? pair.latitude : Math.max(pair.latitude, maxLatitude));
                minLatitude = (minLatitude == null ? pair.latitude : Math.min(pair.latitude, minLatitude));
                maxLongitude = (maxLongitude == null ? pair.longitude : Math.max(pair.longitude, maxLongitude));
                minLongitude = (minLongitude == null ? pair.longitude : Math.min(pair.longitude, minLongitude));
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The two opposite corners are enough for the builder to span every route point.
            builder.include(new LatLng(maxLatitude, maxLongitude));
            builder.include(new LatLng(minLatitude, minLongitude));
            LatLngBounds bounds = builder.build();
            // Padding is 15 pixels; moving first and then animating to the same bounds leaves the
            // camera fitted to the route.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 15));
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 15));
            // Keeps the camera target inside the route's bounds from now on.
            mMap.setLatLngBoundsForCameraTarget(bounds);
            // The green marker marks the device fix and the red one the client, with the
            // distance/time text as its snippet.
            if (markerMyLoc == null) {
                markerMyLoc = mMap.addMarker(new MarkerOptions().position(latLngMyLocTemp).draggable(true).title("My Location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            } else {
                if (markerClientLoc.isVisible()) {
                    markerClientLoc.remove();
                }
                markerClientLoc = null;
                markerMyLoc = mMap.addMarker(new MarkerOptions().position(latLngMyLocTemp).draggable(true).title("My Location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                markerMyLoc.setPosition(latLngMyLocTemp);
            }
            if (markerClientLoc == null) {
                // The info window is opened at once so the distance and time appear without a tap.
                markerClientLoc = mMap.addMarker(new MarkerOptions().position(latLngClientLocTemp).draggable(true).title("Client Location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).snippet(tempDistanceAndTimeStorage));
                markerClientLoc.showInfoWindow();
            } else {
                if (markerClientLoc.isVisible()) {
                    markerClientLoc.remove();
                }
                markerClientLoc = null;
                markerClientLoc = mMap.addMarker(new MarkerOptions().position(latLngClientLocTemp).draggable(true).title("Client Location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).snippet(tempDistanceAndTimeStorage));
                markerClientLoc.setPosition(latLngClientLocTemp);
            }

            // The label is set by the presenter; "END ROUTE" shows that a route has been started,
            // so the navigation button is offered.
            if (((AppCompatButton) findViewById(R.id.activity_direction_button_id)).getText().toString().equalsIgnoreCase("END ROUTE")) {
                findViewById(R.id.activity_direction_navigat_float_button).setVisibility(View.VISIBLE);
                findViewById(R.id.activity_direction_navigat_float_button).setOnClickListener(Directions.this);
            }
        }
    }

    @Override
    public void performStartRoute(String tillWhatTimeRouteExpires) {
        // Asks the presenter to refresh the label, which should now offer ending the route.
        directionPresentor.getTheButtontext(this);
        // latLngClientLocTemp is set only after a location fix for a meeting with coordinates; a
        // meeting without them gets no start geofence. The broadcast goes to this app only.
        if (latLngClientLocTemp != null) {
            Intent geoFenceEvetnBroadcast = new Intent("GEO_FENCE_BROADCAST_ACTION");
            geoFenceEvetnBroadcast.setPackage(getPackageName());
            geoFenceEvetnBroadcast.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", true);
            geoFenceEvetnBroadcast.putExtra("LAT", latLngClientLocTemp.latitude);
            geoFenceEvetnBroadcast.putExtra("LNG", latLngClientLocTemp.longitude);
            sendBroadcast(geoFenceEvetnBroadcast);
        }
        // Navigation becomes available as soon as a route starts.
        findViewById(R.id.activity_direction_navigat_float_button).setVisibility(View.VISIBLE);
        findViewById(R.id.activity_direction_navigat_float_button).setOnClickListener(this);
        // Shows the string the presenter passed in.
        Toast.makeText(this, String.valueOf(tillWhatTimeRouteExpires), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void performStartRouteFail(String msg, String title, boolean canceble) {
        // Shows the presenter's title and message in the shared dialog, cancelable as the
        // presenter chooses.
        CommonFunc.commonDialog(this, title, msg, canceble, this, findViewById(R.id.activity_direction_content));
    }

    @Override
    public void performEndRoute(String tempKeyForCheck) {
        Intent intent = null;
        // The presenter's key is compared with a string resource: a match opens the meeting status
        // screen, and any other value goes to the distance screen.
        if (tempKeyForCheck.equals(getString(R.string.already_ended_route))) {
            Toast.makeText(this, tempKeyForCheck, Toast.LENGTH_LONG).show();
            intent = new Intent(Directions.this, MeetingStatus.class);
            intent.putExtra("MEETING_MODEL", (MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL"));
        } else {
            intent = new Intent(Directions.this, DistanceTravelled.class);
            intent.putExtra("MEETING_MODEL", (MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL"));
            intent.putExtra("currentLoc", myLocationAddress);
            // latLngMyLocTemp is non-null here, since onClick calls the presenter only after a fix
            // exists and the field is never reset.
            intent.putExtra("currentLat", latLngMyLocTemp.latitude);
            intent.putExtra("currentLng", latLngMyLocTemp.longitude);
        }
        startActivity(intent);
    }

    @Override
    public void performEndRouteFail(String msg, String title, boolean canceble) {
        // Uses the same shared dialog as a failed start.
        CommonFunc.commonDialog(this, title, msg, canceble, this, findViewById(R.id.activity_direction_content));
    }

    @Override
    public void setTheButtonText(String theText) {
        ((AppCompatButton) findViewById(R.id.activity_direction_button_id)).setText(theText);
    }

    /**
     * Trace for origin (12.9,77.6) and destination (13.0,77.7): the result is
     * .../directions/json?origin=12.9,77.6&destination=13.0,77.7&key=... Both arguments must be
     * non-null.
     */
    public String getDirectionsUrl(LatLng origin, LatLng dest) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Key
        String AppKey = "key=" + getString(R.string.google_maps_key);

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + AppKey;

        // Output format
        String output = "json";
        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        return url;
    }

    @Override
    public void showProgressDialog() {
        // Built lazily and non-cancelable, so only a dismissProgressDialog call can close it.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.loaging_layout);
        }
        // Repeated calls while it is showing do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Setting the field to null marks the activity idle for connectToGoogleApiClient and
            // makes the next show build a fresh dialog.
            dialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_direction_navigat_float_button:
                if (latLngClientLocTemp != null) {
                    try {
                        // Opens a geo: URI whose q parameter holds the client's coordinates and a
                        // label built from the meeting's full name; any app that handles
                        // ACTION_VIEW for it can take it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + 0 + "," + 0 + "?q=" + latLngClientLocTemp.latitude + "," + latLngClientLocTemp.longitude + "(" + ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName() + "'s location)")));
                    } catch (NumberFormatException ne) {
                        CommonFunc.commonDialog(Directions.this, getString(R.string.alert), getString(R.string.justErrorCode) + " 83", false, Directions.this, findViewById(R.id.activity_direction_content));
                    }
                } else {
                    CommonFunc.commonDialog(Directions.this, getString(R.string.alert), "Location not routed... but you can continue..", false, Directions.this, findViewById(R.id.activity_direction_content));
                }
                break;
            case R.id.activity_direction_button_id:
                // The route starts and ends at the device's location, so it needs a fix first.
                if (latLngMyLocTemp == null) {
                    CommonFunc.commonDialog(Directions.this, getString(R.string.alert), "Unable to detect your location", false, Directions.this, findViewById(R.id.activity_direction_content));
                    break;
                }
                // Passes the fix, the meeting ID and name, the MOT string extra, the mock flag and
                // MOT_Id (0 when absent); the presenter replies through the perform* callbacks.
                directionPresentor.OnMapButtonClickHappened(Directions.this, latLngMyLocTemp,
                        ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getMeetingID()
                        , getIntent().getStringExtra("MOT"), ((MeetingModel) getIntent().getExtras().getSerializable("MEETING_MODEL")).getFullName(), isMockLocEnabled, getIntent().getIntExtra("MOT_Id", 0));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates and the client stop while the screen is hidden.
        stopLocationUpdates();
        if (this.directionPresentor != null) {
            this.directionPresentor.onStopMvpPresentor();
        }
        // Clears the busy flag so the next onResume can run the whole chain again.
        dismissProgressDialog();
    }
}
