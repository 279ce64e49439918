package com.jalrera.essaeservice.services.apipostservices;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.mvp.presentor.BasePresentor;
import com.jalrera.essaeservice.mvp.presentorimp.BasePresentorImp;
import com.jalrera.essaeservice.mvp.views.BaseView;
import com.jalrera.essaeservice.services.TrackingService;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Started service that checks the user in: one location fix, its address ("NA" when none), then
 * the check-in through BasePresentorImp. The result goes out as CHECK_IN_OUT_LISNER ("message"
 * null on success) and, when started with the action "FromSync", also as SYNC_RECEIVER_ACTION.
 * The running flag is cleared first, since TrackingService stops itself while it is set. A
 * check-in starts TrackingService and the periodic app-usage sync; PostCheckOutServices does the
 * check-out and stops both.
 */
public class PostCheckInServices extends Service implements BaseView {

    private final boolean isCheckIn;
    private boolean isFromSync = false;
    private BasePresentor basePresentor = null;
    private FusedLocationProviderClient mFusedLocationClient = null;

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            StopGoogleLocationLisner();
            new ReverseGeocodingTask().execute(locationResult.getLastLocation());
        }
    };

    public PostCheckInServices() {
        this(true);
    }

    PostCheckInServices(boolean isCheckIn) {
        this.isCheckIn = isCheckIn;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isFromSync = intent != null && "FromSync".equals(intent.getAction());
        basePresentor = new BasePresentorImp(this);
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationClient.requestLocationUpdates(new LocationRequest(), locationCallback, null);
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(getString(R.string.justErrorCode) + " 140", getString(R.string.internalError), false, null);
        }
        return START_NOT_STICKY;
    }

    private void StopGoogleLocationLisner() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * converts the fix to a human readable address, as TrackingService does, then posts
     */
    class ReverseGeocodingTask extends AsyncTask<Location, Void, String> {

        private Location location = null;

        @Override
        protected String doInBackground(Location... params) {
            location = params[0];
            List<Address> addresses = null;
            try {
                addresses = new Geocoder(PostCheckInServices.this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses == null || addresses.isEmpty()) {
                return "NA";
            }
            ArrayList<String> addressFragments = new ArrayList<>();
            for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                addressFragments.add(addresses.get(0).getAddressLine(i));
            }
            return TextUtils.join(System.getProperty("line.separator"), addressFragments);
        }

        @Override
        protected void onPostExecute(String address) {
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            // Offline the presenter sends nothing and calls back nothing: answer as a failed call.
            if (!NetworkUtils.isConnected(PostCheckInServices.this)) {
                sendResult(getString(R.string.noInternetMessage) + (isCheckIn ? " 11" : " 12"), getString(R.string.noInternetAlert), true, null);
            } else if (isCheckIn) {
                basePresentor.performCheckIn(PostCheckInServices.this, address, latitude, longitude, null, null);
            } else {
                basePresentor.performCheckOut(PostCheckInServices.this, address, latitude, longitude, null, null);
            }
        }
    }

    /**
     * message null means success. The extras are those NavigationActivity and SupportActivity
     * read.
     */
    private void sendResult(String message, String dialogTitle, boolean isInternetError, String attendanceId) {
        PreferenceUtils.setCheckInOutServiceRunning(this, false, null);
        if (message == null) {
            if (isCheckIn) {
                Intent trackingService = new Intent(this, TrackingService.class);
                trackingService.putExtra("ATTENDENCE_ID", attendanceId);
                startService(trackingService);
                basePresentor.reqToSetPeriodicDataSync(this);
            } else {
                stopService(new Intent(this, TrackingService.class));
                basePresentor.reqToStopPeriodicDataSync(this);
            }
        }

        Intent intent = new Intent("CHECK_IN_OUT_LISNER");
        intent.putExtra("message", message);
        intent.putExtra("IS_CHECK_IN", isCheckIn);
        intent.putExtra("ATTENDENCE_ID", attendanceId);
        intent.putExtra("dialogTitle", dialogTitle);
        intent.putExtra("isInternetError", isInternetError);
        sendBroadcast(intent);

        if (isFromSync) {
            Intent syncIntent = new Intent("SYNC_RECEIVER_ACTION");
            syncIntent.putExtra("msg", message != null ? message : isCheckIn ? "Check-in synced..." : "Check-out synced...");
            sendBroadcast(syncIntent);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        StopGoogleLocationLisner();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //a service shows no dialog
    @Override
    public void showProgressDialog() {
    }

    @Override
    public void dismissProgressDialog() {
    }

    //the fail callbacks pass (message, title, isInternetError)
    @Override
    public void afterCheckInFail(String message, String title, boolean isInternetError) {
        sendResult(message, title, isInternetError, null);
    }

    //the message of a check-in is the attendance id
    @Override
    public void afterCheckInSuccess(String attendanceId) {
        sendResult(null, null, false, attendanceId);
    }

    @Override
    public void afterCheckOutSuccess(String success_message) {
        sendResult(null, null, false, null);
    }

    @Override
    public void afterCheckOutFail(String message, String title, boolean isInternetError) {
        sendResult(message, title, isInternetError, null);
    }

    @Override
    public void afterPeriodicDataSendingSyncRequestFail() {
    }

    @Override
    public void afterPeriodicDataSendingSyncRequestSuccess() {
    }

    @Override
    public void afterPeriodicDataSendingStopedSuccess() {
    }

    @Override
    public void afterPeriodicDataSendingStopedFail() {
    }
}
