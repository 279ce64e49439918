package com.jalrera.essaeservice.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.activities.AlaramShowAct;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.UserLocDataModel;
import com.jalrera.essaeservice.phonestate.CustomPhoneStateListener;
import com.jalrera.essaeservice.retrofitapi.APIService;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.CheckLocationAccuricy;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingService extends Service {

    private Context context = null;
    private ReverseGeocodingTask reverseGeocodingTask = null;
    private OfflineDatabase offlineDatabase = null;
    private Account account = null;
    private boolean isMockLocEnabled = false;
    private String templastAddress = "NA";
    private double templastlat = 0.0, templastLng = 0.0;
    private Location locationLastBest = null; //stores last best location
    private com.google.android.gms.common.api.GoogleApiClient googleApiClient = null;
    private LocationRequest locationRequest = null;
    private FusedLocationProviderClient mFusedLocationClient = null;
    private boolean firstLocRecivedToStartActivityRec = false;
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                if (CheckLocationAccuricy.isBetterLocation(location, locationLastBest)) {
                    saveLocToServer(location);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        isMockLocEnabled = location.isFromMockProvider();
                    } else {
                        isMockLocEnabled = false;
                    }
                }
            }
        }
    };
    private String tempBatteryStatus = "NA";
    private String tempBatteryTemp = "NA";
    private final int GEOFENCE_REQ_CODE = 0;
    private PendingIntent geoFencePendingIntent, pendingIntentAlaram;
    String mockLocStatus = "";
    private boolean isBroadcastRegistredGeofence = false, isGpsStatusChangeBroadcastRegistred = false, isNotificationBroadcastRegistred,
            isMyProfileBroadcastRegistered, isAlaramReciverBroadcastRegistered, isActivityRecognizationBroadcastRegistered;

    public TrackingService() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        offlineDatabase = new OfflineDatabase(context);

        if (intent != null && intent.getStringExtra("ATTENDENCE_ID") != null) {
            PreferenceUtils.setUserHasCheckedIn(context, intent.getStringExtra("ATTENDENCE_ID"));
        }

        if (PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null) && PreferenceUtils.isCheckInDataMatchTodayDate(context, null, false, null, null, null, null)) {
            startSignalChangeReq(this);
            showTheForegroundNotification(); //lock the class in foreground
            connectToGoogleApiClientAndGetTheAddress(); //get location & then save the latlng to the server.
            registerGeofenceBroadCastStuff();
            registerGpsBroadcast();
            registerNotificationBroadcast();
            registerMyProfileBroadcast();
            registerAlaramReciver();

        } else { //Stop this service
            stopSelf();
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    //status bar notification to make the class in foreground
    private void showTheForegroundNotification() {
        CommonFunc.CreateTrackingNotificationChannel(context);

        Bitmap bitmapLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);

        Intent notificationIntent = new Intent(this, NavigationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        notification.setSmallIcon(R.drawable.app_ticker_icon);
        notification.setContentTitle(getString(R.string.app_name));
        notification.setLargeIcon(bitmapLargeIcon);
        notification.setTicker("Duty started");
        notification.setContentText("You are on Duty");
        notification.setContentIntent(pendingIntent);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);

        startForeground(10, notification.build());
    }

    private void startLocationReq() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private void saveLocToServer(Location location) {
        if (reverseGeocodingTask == null) {
            reverseGeocodingTask = new ReverseGeocodingTask();
            reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));

        } else {
            if (reverseGeocodingTask.getStatus() != AsyncTask.Status.RUNNING) {
                reverseGeocodingTask = new ReverseGeocodingTask();
                reverseGeocodingTask.execute(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }

        locationLastBest = location;
    }

    /**
     * converts lat,long to human readable address
     */
    class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {

        double latitude, longitude;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params) {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = null;

            latitude = params[0].latitude;
            longitude = params[0].longitude;

            try {
                addresses = geocoder.getFromLocation(latitude,
                        longitude, 1);
            } catch (IOException e1) {
            }

            if (addresses == null || addresses.size() == 0) {
                return "NA";
            } else {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }

                return TextUtils.join(System.getProperty("line.separator"),
                        addressFragments);
            }
        }

        @Override
        protected void onPostExecute(String address) {
            postAddressDataToServerForTracking(latitude, longitude, address, false);
        }
    }

    private void postAddressDataToServerForTracking(double lat, double lng, String address, boolean clearCache) {
        batterylevel(context);
        mockLocStatus = "";
        mockLocStatus = isMockLocEnabled ? "Yes" : "No";

        if (PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null)) { //user is checked in manually
            if (!NetworkUtils.isConnected(context)) {
                offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(lng), String.valueOf(lat), tempBatteryStatus, PreferenceUtils.getlatestSignalStatus(context), address, "NA", "NA", "NA", mockLocStatus, tempDetectedActivity, tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context), String.valueOf(new GregorianCalendar().getTimeInMillis())));
                try {
                    performSync(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println("iiiiiiiiiiii-------Track offline---------");

            } else {
                APIService postLocNetworkAPI = ApiUtils.getAPIService("https://api.tracking.example/service/api/user/PostUserGetCordinates/");
                postLocNetworkAPI.postUserCoordinatesToServerInService(PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(lng), String.valueOf(lat), tempBatteryStatus, PreferenceUtils.getlatestSignalStatus(context), address, "NA", "NA", "NA", mockLocStatus, tempDetectedActivity, tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context)).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jObject = new JSONObject(response.body().string());

                                if (jObject.getInt("Success") == 1) {
                                    System.out.println("iiiiiiiiiiii-------Track success---------");
                                    if (!firstLocRecivedToStartActivityRec) {
                                        registerActivityBroadcastReciver();
                                        initilizeActivityRecognization();
                                        firstLocRecivedToStartActivityRec = true;
                                    }

                                } else {
                                    Toast.makeText(context, jObject.getString("Msg") + "", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException | IOException e) {
                                Toast.makeText(context, "Tracking error code 37", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Tracking error code 36", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        offlineDatabase.addUserLocToDbWhenUserisOffline(new UserLocDataModel(PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(lng), String.valueOf(lat), tempBatteryStatus, PreferenceUtils.getlatestSignalStatus(context), address, "NA", "NA", "NA", mockLocStatus, tempDetectedActivity, tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context), String.valueOf(new GregorianCalendar().getTimeInMillis())));
                    }
                });
            }

        } else { //user is not checked in manually. so store the cached data
            System.out.println("uuuuuuuuu------------------StopSelf--2--------------");
            PreferenceUtils.addTempLocCachePreference(context, PreferenceUtils.getUserIdFromThePreference(context), String.valueOf(lng), String.valueOf(lat), tempBatteryStatus, PreferenceUtils.getlatestSignalStatus(context), address, "NA", "NA", "NA", mockLocStatus, tempDetectedActivity, tempBatteryTemp, NetworkUtils.getNetworkConnectionType(context));
        }

        if (!PreferenceUtils.getIsUserCheckedInManually(context, false, null, null, null, null)) {
            System.out.println("uuuuuuuuu------------------StopSelf----------------");
            stopSelf();
        }

        if (!clearCache) {
            templastAddress = address;
            templastlat = lat;
            templastLng = lng;
        } else {
            templastAddress = "NA";
            templastlat = 0.0;
            templastLng = 0.0;
        }
    }

    public void batterylevel(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int batteryPercentage = (int) (((float) level / (float) scale) * 100.0f);
        tempBatteryStatus = batteryPercentage == 0 ? "0%" : (batteryPercentage + "%");
        tempBatteryTemp = String.valueOf(batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10);
    }

    protected final void releaseLocationClients() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
            mFusedLocationClient = null;
        }

        if (googleApiClient != null) {
            if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                googleApiClient.disconnect();
            }
            googleApiClient = null;
        }

        locationLastBest = null;
    }

    @Override
    public void onDestroy() {
        releaseLocationClients();
        unRegisterAllBroadcastRecivers();
        closeWarnningNotification();
        stopAlarmManager();
        if (customPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            customPhoneStateListener = null;
        }
        try {
            removeActivityUpdates();
        } catch (Exception e) { e.printStackTrace(); }
        stopForeground(true); //remove the class from foreground
        firstLocRecivedToStartActivityRec = false;
    }

    private void unRegisterAllBroadcastRecivers() {
        if (isBroadcastRegistredGeofence) {
            unregisterReceiver(geofenceReceiver);
            isBroadcastRegistredGeofence = false;
        }
        if (isGpsStatusChangeBroadcastRegistred) {
            unregisterReceiver(gpsChangeReceiver);
            isGpsStatusChangeBroadcastRegistred = false;
        }
        if (isNotificationBroadcastRegistred) {
            unregisterReceiver(notificationReceiver);
            isNotificationBroadcastRegistred = false;
        }
        if (isMyProfileBroadcastRegistered) {
            unregisterReceiver(myProfileReceiver);
            isMyProfileBroadcastRegistered = false;
        }
        if (isAlaramReciverBroadcastRegistered) {
            unregisterReceiver(alarmReceiver);
            isAlaramReciverBroadcastRegistered = false;
        }
        if (isActivityRecognizationBroadcastRegistered) {
            unregisterReceiver(activityReceiver);
            isActivityRecognizationBroadcastRegistered = false;
        }
    }

    /**
     * this method is called when user swipe away the app
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                performSync(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void performSync(boolean sync_flag) {
        if (account == null) {
            try {
                account = getAccountToSync(context);
            }catch (Exception e){e.printStackTrace();}
        }

        if (account != null) {
            boolean isActive = ContentResolver.isSyncActive(account, "com.jalrera.essaeservice.provider");
            if (!isActive) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true); //manually start the sync
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                bundle.putString("SYNC_ADAPTER_PURPOSE_KEY", sync_flag? "SYNC_ADAPTER_FLAG_FOR_BELOW_LOLOIPO" : "SYNC_ADAPTER_FLAG_FOR_OFFLINE_DATA_SYNC");


                ContentResolver.requestSync(account, "com.jalrera.essaeservice.provider", bundle);
            }
        }
    }

    public static Account getAccountToSync(Context context) {
        // Get the account
        AccountManager accountManager = (AccountManager) context.getSystemService(ACCOUNT_SERVICE);
        Account[] accounts = accountManager.getAccountsByType("com.jalrera.essaeservice");

        // Find the app's sync account by name
        for (Account syncAccount : accounts) {
            if (syncAccount.name.equals("Essae Services")) {
                ContentResolver.setSyncAutomatically(syncAccount, "com.jalrera.essaeservice.provider", true);
                return syncAccount;
            }
        }
        return null;
    }

    /**
     * Removes activity recognition updates using
     * {@link com.google.android.gms.location.ActivityRecognitionClient#removeActivityUpdates(
     * PendingIntent)}. Registers success and failure callbacks.
     */
    public void removeActivityUpdates() {
        if (mActivityRecognitionClient != null) {
            Task<Void> task = mActivityRecognitionClient.removeActivityUpdates(
                    getActivityDetectionPendingIntent());
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {

                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });
        }
    }

    //--------------------0--------------------REGISTER RECIVERS FUNCTIONS-----------------000000------------//

    //registers a receiver that only takes broadcasts sent by this app
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        CommonFunc.registerAppReceiver(this, receiver, filter);
    }

    private void registerGeofenceBroadCastStuff() {
        registerAppReceiver(geofenceReceiver, new IntentFilter("GEO_FENCE_BROADCAST_ACTION"));
        isBroadcastRegistredGeofence = true;
    }

    //GEO FENCE BROADCAST RECIEVER
    BroadcastReceiver geofenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isStartTheGeoFence = intent.getBooleanExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", false);

            if (isStartTheGeoFence) {
                addGeofence((getGeofencingRequest(new LatLng(intent.getDoubleExtra("LAT", 0.0), intent.getDoubleExtra("LNG", 0.0)))));
            } else {
                removeGeoFence();
            }
        }
    };

    private void registerGpsBroadcast() {
        registerAppReceiver(gpsChangeReceiver, new IntentFilter("GPS_BROADCAST_PASSING_TO_SERVICE_CLASS_ACTION_NAME"));
        isGpsStatusChangeBroadcastRegistred = true;
    }

    //GPS CHANGE BROADCAST RECEIVER
    BroadcastReceiver gpsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkGpsWhenGpsChangeEventOccured();
        }
    };

    private void registerNotificationBroadcast() {
        if (PreferenceUtils.isUserSubScribedToReminder(TrackingService.this)) { //Subscribed!
            registerAppReceiver(notificationReceiver, new IntentFilter("BROADCAST_FROM_NOTIFICATION_TO_TRACK_SERVICE"));
            isNotificationBroadcastRegistred = true;
        }
    }

    //NOTIFICATION RECEIVER
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("vvvvvvvvv----broadcastReceiverNotification------------");
            performAlaramTimeCalculation(context, intent);
        }
    };

    private void registerMyProfileBroadcast() {
        registerAppReceiver(myProfileReceiver, new IntentFilter("BROADCAST_FROM_MY_PROFILE"));
        isMyProfileBroadcastRegistered = true;
    }

    //MY PROFILE RECEIVER
    BroadcastReceiver myProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("FLAG_ACTION").equals("BROADCAST_FOR_MY_PROFILE_ALARAM_ON_OFF_ACTION")) {

                if (intent.getBooleanExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON", false)) {
                    PreferenceUtils.changeTheUserReminderSubscription(context, true);
                    registerNotificationBroadcast();
                    registerAlaramReciver();
                } else {
                    PreferenceUtils.changeTheUserReminderSubscription(context, false);
                    if (isNotificationBroadcastRegistred) {
                        unregisterReceiver(notificationReceiver);
                        isNotificationBroadcastRegistred = false;
                    }
                    if (isAlaramReciverBroadcastRegistered) {
                        unregisterReceiver(alarmReceiver);
                        isAlaramReciverBroadcastRegistered = false;
                    }
                    stopAlarmManager();
                }
            }

            if (intent.getStringExtra("FLAG_ACTION").equals("BROADCAST_FOR_MY_PROFILE_ALARAM_TIME_CHANGE_ACTION")) { // change reminder time
                PreferenceUtils.changeUserMeetReminderValue(context, intent.getIntExtra("BROADCAST_INT_VALUE_SET_REMINDER_IN_SERVICE", 0));
            }
        }
    };

    private void registerAlaramReciver() {
        if (PreferenceUtils.isUserSubScribedToReminder(TrackingService.this)) { //if true - subscribed
            registerAppReceiver(alarmReceiver, new IntentFilter("BROADCAST_FROM_ALARAM_ACTION"));
            isAlaramReciverBroadcastRegistered = true;
        }
    }

    //ALARM RECEIVER
    BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("vvvvvvvvv----broadcastReceiverAlaramReciver------------" + intent.getStringExtra("message"));

            final Intent alaramIntent = new Intent(Intent.ACTION_MAIN);
            alaramIntent.putExtra("message", intent.getStringExtra("message")); //pass the message to the activity using intent
            alaramIntent.setClass(context, AlaramShowAct.class);
            alaramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //open the activity in new task
            context.startActivity(alaramIntent);
        }
    };

    private void performAlaramTimeCalculation(Context context, Intent intent) {
        String meetDateTime = intent.getStringExtra("date") + " " + intent.getStringExtra("time");

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy h:mm:ss a");
        Date meetingDate;

        try {
            meetingDate = dateFormat.parse(meetDateTime);
            long alaramTimeInMillis = meetingDate.getTime() - (PreferenceUtils.getMeetingReminderMin(this.context) * 60 * 1000);

            System.out.println("vvvvvvvvv----getMeetingReminderMin------------" + PreferenceUtils.getMeetingReminderMin(this.context));
            System.out.println("vvvvvvvvv----performAlaramTimeCalculation------------" + alaramTimeInMillis);
            setTheAlaram(alaramTimeInMillis, intent.getStringExtra("message"));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setTheAlaram(long alaramTimeInMillis, String message) {
        Intent alarmIntent = new Intent("BROADCAST_FROM_ALARAM_ACTION");
        alarmIntent.putExtra("message", message);

        pendingIntentAlaram = PendingIntent.getBroadcast(context, CommonFunc.generateRamdomNoForAlaram(), alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alaramTimeInMillis, pendingIntentAlaram);
        }
    }

    public void stopAlarmManager() {
        final AlarmManager alarmManager = (AlarmManager) TrackingService.this.getSystemService(ALARM_SERVICE);

        if (pendingIntentAlaram != null && alarmManager != null) {
            alarmManager.cancel(pendingIntentAlaram);
        }
    }

    private void closeWarnningNotification() {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------462-----123--------------------GEOFENCE SERVICES----------------------------//

    private GeofencingClient geofencingClient = null;

    private void addGeofence(final GeofencingRequest request) {
        if (geofencingClient != null) {
            geofencingClient.removeGeofences(createGeofencePendingIntent())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            createGeoFence(request);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(context, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            createGeoFence(request);
        }
    }

    private void createGeoFence(GeofencingRequest request) {
        geofencingClient = new GeofencingClient(context);

        geofencingClient.addGeofences(request, createGeofencePendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(context, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void removeGeoFence() {
        ArrayList<String> list = new ArrayList<>();
        list.add("GEOFENCE_ID");

        if (geofencingClient != null) {
            geofencingClient.removeGeofences(list)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void result) {

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(context, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private PendingIntent createGeofencePendingIntent() {
        if (geoFencePendingIntent != null)
            return geoFencePendingIntent;

        Intent intent = new Intent(this, GeofenceTrasitionService.class);
        return PendingIntent.getService(this, GEOFENCE_REQ_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private GeofencingRequest getGeofencingRequest(LatLng latLng) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER); //if the device is already within the geofence it triggers int he transmission service
        builder.addGeofences(toGeoFenceCoordinates(latLng));
        return builder.build();
    }

    private ArrayList<Geofence> toGeoFenceCoordinates(LatLng latLng) {
        ArrayList<Geofence> geoList = new ArrayList<>();
        geoList.add(new Geofence.Builder().setRequestId("GEOFENCE_ID")
                .setCircularRegion(latLng.latitude, latLng.longitude, 500f)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build());
        return geoList;
    }


    //---------------4521-------------------GPS EVENT CHECK HAPPENEND AFTER BROADCAST------------------------//

    private void checkGpsWhenGpsChangeEventOccured() {
        closeWarnningNotification();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(new LocationRequest());
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context)
                .checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> result) {
                try {
                    result.getResult(ApiException.class);
                    if (!PermissionUtils.checkLoactionPermission(context)) {
                        CommonFunc.showTheServiceClassErrorNotification("Location permission not granted!",
                                "Please grant LOCATION permission.", "NOTIFICATION_TYPE_GRANT_PERMISSION", context, false, true);
                    }

                    postToUpdateTheGPSStatusToTheServer(true);

                } catch (ApiException ex) {
                    switch (ex.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                CommonFunc.showTheServiceClassErrorNotification("GPS not enabled!",
                                        "Please enable your device GPS and keep gps mode accuracy high", "NOTIFICATION_TYPE_ON_GPS", context, false, true);
                            } catch (ClassCastException e) {
                                CommonFunc.showTheServiceClassErrorNotification("GPS not working!",
                                        "Please enable your device GPS and keep gps mode accuracy high. Error code 88.", "NOTIFICATION_TYPE_ON_GPS", context, false, true);
                            }

                            postToUpdateTheGPSStatusToTheServer(false);
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.showTheServiceClassErrorNotification("GPS not working!",
                                    "GPS is not working properly in your device.. please refresh your mobile", "NOTIFICATION_TYPE_ON_GPS", context, false, true);

                            postToUpdateTheGPSStatusToTheServer(false);
                            break;
                    }
                }
            }
        });
    }

    private void postToUpdateTheGPSStatusToTheServer(boolean isGPSOn) {
        APIService postGpsStatusAPI = ApiUtils.getAPIService("https://api.tracking.example/service/api/user/PostUpdateGPSStatus/");
        String status = isGPSOn ? "On" : "Off";
        postGpsStatusAPI.postToUpdateTheGPSChangeStatus(PreferenceUtils.getUserIdFromThePreference(context), status).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getInt("Success") != 1) {
                            Toast.makeText(context, context.getString(R.string.justErrorCode) + " 62", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        Toast.makeText(context, context.getString(R.string.justErrorCode) + " 61", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, context.getString(R.string.justErrorCode) + " 60", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


    //---------------------------0000----ACTIVITY RECOGNTION------------------------ ----0000--00000------------------//

    private ActivityRecognitionClient mActivityRecognitionClient;
    private String tempDetectedActivity = "Still";

    private void initilizeActivityRecognization() {
        mActivityRecognitionClient = new ActivityRecognitionClient(context);
        requestActivityUpdatesButtonHandler();
    }

    /**
     * Registers for activity recognition updates using
     * {@link com.google.android.gms.location.ActivityRecognitionClient#requestActivityUpdates(long,
     * PendingIntent)}. Registers success and failure callbacks.
     */
    public void requestActivityUpdatesButtonHandler() {
        Task<Void> task = mActivityRecognitionClient.requestActivityUpdates(
                10000L,
                getActivityDetectionPendingIntent());

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(context, "activity_updates_not_enabled", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gets a PendingIntent to be sent for each activity detection.
     */
    private PendingIntent getActivityDetectionPendingIntent() {
        Intent intent = new Intent(this, DetectedActivitiesIntentService.class);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tempDetectedActivity = intent.getStringExtra("ACTIVITY_DETECTION_BROADCAST_DETECTED_USER_ACTIVITY_KEY");

            if (intent.getBooleanExtra("ACTIVITY_DETECTION_BROADCAST_IS_START_LOC_REQ_BOOLEAN_KEY", false)) { //start loc req
                if (mFusedLocationClient == null) {
                    connectToGoogleApiClientAndGetTheAddress();
                }
                System.out.println("ccccccccccccccccccccccc----connect--------");

            } else { //stop loc req.
                if (mFusedLocationClient != null && templastlat != 0.0 && templastLng != 0.0) {
                    postAddressDataToServerForTracking(templastlat, templastLng, templastAddress, true);
                }
                System.out.println("ccccccccccccccccccccccc---disconnect---------");

                releaseLocationClients();
            }
        }
    };

    private void registerActivityBroadcastReciver() {
        registerAppReceiver(activityReceiver, new IntentFilter("ACTIVITY_DETECTION_BROADCAST_RECIVER_ACTION_NAME"));
        isActivityRecognizationBroadcastRegistered = true;
    }

    //--------------------------0000--------------SIGNAL STRENGTH GET ------------------------0000----------//

    private CustomPhoneStateListener customPhoneStateListener = null;

    private void startSignalChangeReq(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PreferenceUtils.SIGNAL_STATUS_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PreferenceUtils.SIGNAL_STATUS_VALUE_KEY, "NA");
        editor.apply();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (customPhoneStateListener == null) {
            customPhoneStateListener = new CustomPhoneStateListener(context);
        }
        telephonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }


    //----------------------00000------------LOCATION REQUEST FUSED LOCATION PROVIDER----------0000----------------//

    private void connectToGoogleApiClientAndGetTheAddress() {
        connectGoogleApiClient();
    }

    private void connectGoogleApiClient() {
        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
        googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .addConnectionCallbacks(new com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        setRequestTime();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        CommonFunc.showTheServiceClassErrorNotification("Google api client not updated!",
                                "Please update Google Api Client.", "NOTIFICATION_TYPE_NOTHING", context, true, false);

                        googleApiClient = null;
                    }
                })
                .build();
        googleApiClient.connect();
    }

    private void setRequestTime() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); //very accurate
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(10000L);
        locationRequest.setSmallestDisplacement(10.0f);
        startLocationReq();
    }
}
