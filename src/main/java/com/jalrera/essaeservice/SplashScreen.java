/*
 * Gates entry into the app each time this screen comes to the foreground. onResume checks a chain
 * of gates in order: automatic time and zone, usage access, battery optimization, then location
 * and phone permissions. Each failing gate shows a dialog and stops, and the gates run again from
 * the top when the activity resumes. After a 3000 ms delay, startTheApp checks internet and login,
 * verifies location settings, and takes one location fix that must not be mocked. It then asks the
 * server about the subscription, and a matching session, version and SIM lead to
 * NavigationActivity. A shared progress dialog, the delayed-start handler, the pending network
 * call and the receiver flag are all set up on the way in and torn down together in onStop.
 */
package com.jalrera.essaeservice;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.SubscriptionModel;
import com.jalrera.essaeservice.notifications.CommNotifications;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.services.TrackingService;
import com.jalrera.essaeservice.uservalidating.EndOfSubscription;
import com.jalrera.essaeservice.uservalidating.ReqForMobileNo;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.ConstantUtils;
import com.jalrera.essaeservice.utils.NetworkUtils;
import com.jalrera.essaeservice.utils.PermissionUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher-style screen that decides whether the user may enter, must verify again, must update,
 * or has an expired subscription.
 */
public class SplashScreen extends AppCompatActivity {
    /**
     * Holds the pending subscription request so onStop can cancel it if the activity stops while
     * the request is in flight.
     */
    private Call<List<SubscriptionModel>> callSubscription=null;
    /**
     * Read from the package info in onCreate and compared with the server's app version. It stays
     * null if the lookup failed, which leads to error 107 in the subscription response.
     */
    private String versonName=null;
    /**
     * Kept so that onResume does not stack a second usage-access dialog while one is still
     * visible.
     */
    private AlertDialog alertusageDialog =null;
    /**
     * Built in checkForLocationSettings and reused by getLastLocationFromGoogleApiClient, so the
     * settings check must run first.
     */
    private LocationRequest locationRequest=null;
    /**
     * Stays null until updates are requested, which is why StopGoogleLocationLisner checks it
     * before removing updates.
     */
    private FusedLocationProviderClient mFusedLocationClient=null;


    /**
     * Registers a fixed account, of the app's own account type, with AccountManager and returns
     * it. onCreate calls it on every launch inside a try block, just before enabling automatic
     * sync for the provider authority.
     */
    public static Account CreateSyncAccount(Context context) {
        // Create the account type and default account

        Account newAccount = new Account(
                "Essae Services", "com.jalrera.essaeservice");
        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(
                        ACCOUNT_SERVICE);

        // The boolean result is ignored. On later launches the account already exists, and an
        // equal Account value is still returned.
        accountManager.addAccountExplicitly(newAccount, null, null);

        return newAccount;


    }


    /**
     * Receives the fix requested by getLastLocationFromGoogleApiClient. For each location in the
     * batch, a mocked fix shows a snackbar that opens system settings and goes no further. A real
     * fix starts the subscription check.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Hides the progress dialog shown by checkForLocationSettings.
            // checkUserHasSubscription shows its own.
            dismissProgressDialog();
            for (Location location : locationResult.getLocations()) {
                // isFromMockProvider exists only from API 18. Older devices get a notice and go on
                // to the subscription check without the mock test.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (location.isFromMockProvider()) {
                        CommonFunc.gotoScreenSnackBar(SplashScreen.this, "Settings", "Please Disable fake location", findViewById(R.id.activity_splashscreen_top_view_id), new Intent(Settings.ACTION_SETTINGS));
                    } else {
                        checkUserHasSubscription();
                    }
                } else {
                    CommonFunc.commonDialog(SplashScreen.this, "", "Low android version", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                    checkUserHasSubscription();
                }
            }
            // Removing the updates after the first batch turns the request into a one-shot fix.
            // Otherwise each later update would run the subscription check again.
            StopGoogleLocationLisner();
        }
    };


    /**
     * Does nothing if updates were never requested, so it can be called on any path.
     */
    private void StopGoogleLocationLisner() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Last step once entry is allowed. It restores tracking and closes any stale check-in, then
     * opens NavigationActivity and finishes so that Back does not return to the splash.
     */
    private void afterConformAllSuccess() {
        // The tracking service is started only for a user who checked in manually and only when it
        // is not already running, so a running service is not started a second time.
        if (PreferenceUtils.getIsUserCheckedInManually(SplashScreen.this,false,null,null,null,null) && !CommonFunc.isServiceRunning(SplashScreen.this)) {
            Intent trackingService =  new Intent(SplashScreen.this, TrackingService.class);
            trackingService.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startService(trackingService);
        }

        // Runs before navigation so a check-in from an earlier day is closed first. false keeps
        // today's check-in open.
        checkAutoCheckOutAppSide(this, false);
        startActivity(new Intent(SplashScreen.this, NavigationActivity.class));
        finish();
    }

    /**
     * Static so it can be called with any Context. Example: the stored check-in is from an earlier
     * date. The method adds a "today---A---now" record to the offline database, zeroes the stored
     * timestamp and stops a running tracking service. It then clears the route meeting id and the
     * session, and notifies the user only if both clears report success.
     */
    @SuppressLint("WrongConstant")
    public static void checkAutoCheckOutAppSide(Context context, boolean isFromServer) {

        // A zero timestamp means no check-in is stored. Because the check-out resets it to 0, a
        // stale check-in is closed out only once. isFromServer (the server's auto check-out, a push)
        // closes today's check-in too.
        if (PreferenceUtils.getTodayCheckInTimeStamp(context)!=0) {
            // Only the date part of the stored timestamp is compared with today. So a check-in
            // from late yesterday counts as stale right after midnight, as long as both helpers
            // produce dates in the same format.
            String onlyDate = CommonFunc.convertTimestampToDates(String.valueOf(PreferenceUtils.getTodayCheckInTimeStamp(context)));

            if (isFromServer || !onlyDate.equals(CommonFunc.getTodayDate())) {
                OfflineDatabase offlineDatabase = new OfflineDatabase(context);
                // The record carries today's date and the current time, not the date of the
                // check-in it closes.
                offlineDatabase.addLastCheckOutDetails(CommonFunc.getTodayDate() + "---A---" + CommonFunc.getCurrentTimeDate());
                PreferenceUtils.addCheckInTimeToSharedPreference(context, 0);

                if (CommonFunc.isServiceRunning(context)) {
                    Intent trackingService = new Intent(context, TrackingService.class);
                    trackingService.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.stopService(trackingService);
                }

                boolean isEventStoped = PreferenceUtils.clearTheStartedRouteMeetingIdFromTheSharedPreference(context);
                boolean isSessionCleared = PreferenceUtils.setUserHasCheckedOut(context);

                // The notification is sent only when both preference updates report success. If
                // either fails, the check-out still happens, but silently.
                if (isEventStoped && isSessionCleared) {
                    CommNotifications.notifyy(context, context.getString(R.string.app_name),404, "Hi, You have checked out for the day automatically", context.getString(R.string.app_name));
                }


            }
        }
    }

    /**
     * Asks the location settings client whether device settings meet a default LocationRequest.
     * setAlwaysShow(true) makes the resolution prompt show without a "never" choice. Success goes
     * on to request a fix. When the prompt closes, the activity resumes and the gate chain runs
     * again from onResume.
     */
    private void checkForLocationSettings() {

        // The progress dialog stays up until the location callback, an error branch, or the
        // fallback in getLastLocationFromGoogleApiClient dismisses it.
        showProgressDialog();
        locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        SettingsClient settingsClient = LocationServices.getSettingsClient(SplashScreen.this);
        settingsClient.checkLocationSettings(builder.build()).addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed check as ApiException, so the status code below
                    // decides what to show. Falling through to the next line means the settings
                    // are fine.
                    task.getResult(ApiException.class);
                    getLastLocationFromGoogleApiClient();

                } catch (ApiException exception) {
                    dismissProgressDialog();
                    switch (exception.getStatusCode()) {
                        // Opens the system prompt to turn location on. If the prompt cannot be
                        // started, or the exception is not resolvable, the user sees error 98.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) exception;
                                rae.startResolutionForResult(SplashScreen.this, ConstantUtils.REQUEST_CHECK_SETTINGS_HOME_FRAGMENT_AT_THE_TIME_OF_MY_VISIT);
                            } catch (IntentSender.SendIntentException | ClassCastException e) {
                                CommonFunc.commonDialog(SplashScreen.this, (getString(R.string.justErrorCode) + " 98"), "GPS not working.. Please refresh your device", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                            }
                            break;
                        // The device cannot change its settings, so the user sees error 87. Any
                        // other status code only dismisses the progress dialog and shows no
                        // message.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            CommonFunc.commonDialog(SplashScreen.this, (getString(R.string.justErrorCode) + " 87"), "GPS not working.. Please refresh your device", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                            break;
                    }

                }
            }
        });


    }

    /**
     * Reached from onResume once the time, usage-access and battery gates pass. With or without an
     * intent action, granted location and phone permissions lead to startTheApp, and missing ones
     * lead to a permission request.
     */
    private void checkTheUserActivity() {
    if (getIntent().getAction() == null)
    {
        if (PermissionUtils.checkLocAndPhonePermission(SplashScreen.this)) {
            startTheApp();
        } else {
            reqForTheLocationAndPhonePermission(SplashScreen.this);
        }
    }
    else
        {
            if (PermissionUtils.checkLocAndPhonePermission(SplashScreen.this)) {
                startTheApp();
            } else {
                reqForTheLocationAndPhonePermission(SplashScreen.this);
            }
        }

    }

    /**
     * Posts the stored user id to the subscription endpoint, and the reply decides where the user
     * goes. It is called from the location callback, from the fallback in
     * getLastLocationFromGoogleApiClient, and directly on devices below API 18.
     */
    private void checkUserHasSubscription() {
        showProgressDialog();

        // The call is stored in the field before enqueue so that onStop can cancel it.
        callSubscription=ApiUtils.getAPIService("https://accounts.example/app/api/user/PostExpiryCheck/").postToGetTheUserSubscription(PreferenceUtils.getUserIdFromThePreference(SplashScreen.this));

        callSubscription.enqueue(new Callback<List<SubscriptionModel>>() {
            // On a network failure, the expiry date cached by the last successful check decides. A
            // positive getDaysBetweenDates(today, cached date) lets the user in, and zero or less
            // opens EndOfSubscription. With nothing cached, only the dialog remains.
            @Override
            public void onFailure(Call<List<SubscriptionModel>> call, Throwable t) {
                dismissProgressDialog();
                CommonFunc.commonDialog(SplashScreen.this, getString(R.string.noInternetAlert), "Low Bandwidth Internet Connection", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));

                if (PreferenceUtils.getDaysLeftFromThePreference(SplashScreen.this)!=null)
                {
                    int daysDiff = (int) CommonFunc.getDaysBetweenDates(CommonFunc.getTodayDate(), PreferenceUtils.getDaysLeftFromThePreference(SplashScreen.this));
                    System.out.println("-----ssssssssffffsssssss---"+daysDiff);
                    if (daysDiff > 0) {
                        afterConformAllSuccess();
                    }
                    else
                    {
                        startActivity(new Intent(SplashScreen.this,EndOfSubscription.class));
                        finish();
                    }
                }
            }

            // Only the first list element is read, and checks run in this order: session and
            // enable status, app version, days left, SIM. Error codes mark the other outcomes: 89
            // for a non-success HTTP status, 90 for a null body, 91 for an empty list.
            @Override
            @SuppressLint("WrongConstant")
            public void onResponse(Call<List<SubscriptionModel>> call, Response<List<SubscriptionModel>> response) {
                dismissProgressDialog();
                if(response.isSuccessful()) {
                    if (response.body()!=null) {
                        boolean isEmpty = response.body().isEmpty();
                        if (!isEmpty) {

                            // The server's session must equal the one stored on the device, and
                            // the enable status must be the string "1". Failing either sends the
                            // user to the sign-out branch below.
                            if (response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(SplashScreen.this)) && response.body().get(0).getEnableStatus().equals("1")) {

                                if (versonName!=null) {

                                    // The versions must be exactly equal strings. Any difference,
                                    // whether the device is ahead or behind, shows the update
                                    // dialog and stops there.
                                    if (versonName.equals(response.body().get(0).getAppVersion())) {

                                        // Only a value of exactly 0 opens EndOfSubscription. Every
                                        // other value continues to the SIM check.
                                        if (response.body().get(0).getDaysLeft() == 0) {
                                            startActivity(new Intent(SplashScreen.this, EndOfSubscription.class));
                                            finish();
                                        } else {

                                            // "NO_SIM_CARD" marks a device without a SIM. Any
                                            // other value must equal the SIM string stored
                                            // earlier.
                                            String simInfo = CommonFunc.formTheSimInfoString(SplashScreen.this);
                                            if (!simInfo.equals("NO_SIM_CARD")) {
                                                String simDataFromPreference = PreferenceUtils.getSimDataFromPreference(SplashScreen.this);

                                                if (simInfo.equals(simDataFromPreference)) {

                                                    // Caches today plus the days left as the expiry date
                                                    // for the offline paths. Example: with 30 days left,
                                                    // the cached date is 30 days from today, so offline
                                                    // launches keep working until then.
                                                    PreferenceUtils.addLeftDaysToSharedPreference(SplashScreen.this, CommonFunc.getDateAfterDays(CommonFunc.getTodayDate(), response.body().get(0).getDaysLeft()));
                                                    afterConformAllSuccess();
                                                } else {
                                                    Toast.makeText(SplashScreen.this, "Sim change detected.. verify again..", Toast.LENGTH_LONG).show();
                                                    // A changed SIM wipes the user preferences and
                                                    // starts a fresh splash, so every check runs again
                                                    // from the beginning.
                                                    PreferenceUtils.clearUserPreference(SplashScreen.this);
                                                    startActivity(new Intent(SplashScreen.this, SplashScreen.class));
                                                    finish();

                                                }

                                            } else {
                                                // Without a SIM the user only sees a dialog and
                                                // stays on the splash.
                                                CommonFunc.commonDialog(SplashScreen.this, getString(R.string.alert), "Without sim card you cant access fieldtrack", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                                            }

                                        }

                                    } else {
                                        updateNeededDialog();
                                    }

                                }
                                else {
                                    CommonFunc.commonDialog(SplashScreen.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 107", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                                }


                            } else {

                                // Picks the message for whichever condition failed: both, only the
                                // session, or otherwise only the enable status.
                                if (!response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(SplashScreen.this)) && !response.body().get(0).getEnableStatus().equals("1")) {
                                    Toast.makeText(SplashScreen.this, "Duplicate session identified and account disabled", Toast.LENGTH_SHORT).show();
                                } else if (!response.body().get(0).getAppSession().equals(PreferenceUtils.getTheAppSessionPreference(SplashScreen.this))) {
                                    Toast.makeText(SplashScreen.this, "Duplicate session identified", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SplashScreen.this, "Account disabled", Toast.LENGTH_SHORT).show();
                                }

                                // All three cases sign out the same way: clear the preferences,
                                // start a fresh splash, sign out of Firebase auth, and finish this
                                // instance.
                                PreferenceUtils.clearUserPreference(SplashScreen.this);
                                startActivity(new Intent(SplashScreen.this, SplashScreen.class));
                                FirebaseAuth.getInstance().signOut();
                                finish();
                            }
                        } else {
                            CommonFunc.commonDialog(SplashScreen.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 91", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                        }
                    }
                    else {
                        CommonFunc.commonDialog(SplashScreen.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 90", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                    }
                }
                else {
                    CommonFunc.commonDialog(SplashScreen.this, getString(R.string.internalError), getString(R.string.justErrorCode) + " 89", false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                }
            }
        });
    }

    /**
     * Requests continuous updates with the request built by checkForLocationSettings. The callback
     * removes them after the first batch. If the request throws, the flow still moves on to the
     * subscription check without a fix and shows the exception message.
     */
    private void getLastLocationFromGoogleApiClient() {
try{
    mFusedLocationClient =
            LocationServices.getFusedLocationProviderClient(SplashScreen.this);
    // A null looper delivers callbacks on the calling thread's looper, which here is the main
    // thread that runs this activity.
    mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
}
catch (Exception e) {
    dismissProgressDialog();
    checkUserHasSubscription();
    CommonFunc.commonDialog(SplashScreen.this, "",e.getMessage() , false, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
    e.printStackTrace();
}


    }

    /**
     * Shows the battery-optimization dialog at most once per instance, guarded by
     * batteryDialogShown. The target API is M because the battery optimization settings action
     * exists only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void gotoOptimizationScreen() {
        if (batteryDialogShown==1)
        {
            return;
        }

        AlertDialog batteryDialog = new AlertDialog.Builder(SplashScreen.this)
                .setTitle("Alert!!")
                .setMessage("Dear user, Please Disable battery optimization for " + getString(R.string.app_name) + ". To get better performance")
                .setCancelable(false)
                .setPositiveButton("disable", new DialogInterface.OnClickListener() {
                    @SuppressLint("BatteryLife")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        // Request 2500 makes onActivityResult restart the splash when the user
                        // returns from the settings screen.
                        startActivityForResult(intent, 2500);
                    }
                }).create();
        batteryDialog.show();
        batteryDialogShown =1;

    }

    /**
     * 0 until the battery dialog is shown, then 1 for the life of this instance. Only the fresh
     * instance started from onActivityResult begins again at 0.
     */
    int batteryDialogShown =0;

    /**
     * Tracks whether the receiver is registered, so registration and unregistration each happen
     * once per resume/stop cycle.
     */
    private boolean isBroadcastRegistred=false;

    private void registerTheBroadcast() {

        // Registered on resume (once, as a resume may follow a pause without a stop) and
        // unregistered in onStop so the receiver is not leaked while the activity is stopped. It
        // only takes broadcasts sent by this app.
        if (isBroadcastRegistred) return;
        CommonFunc.registerAppReceiver(this, broadcastReceiverForNetwork, new IntentFilter("BROADCAST_ACTION_NAME_OF_NETWORK_CHANGE"));
        isBroadcastRegistred=true;
    }

    /**
     * On the network-change broadcast, shows a welcome snackbar and then calls onStop and onResume
     * directly. That drops the pending start, the network call, the progress dialog and the
     * receiver, then registers again and reruns every gate from the top.
     */
    private BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Snackbar.make(findViewById(R.id.activity_splashscreen_top_view_id), "Welcome to "+getString(R.string.app_name), Snackbar.LENGTH_SHORT).show();

            onStop();
            onResume();
        }
    };

    /**
     * setCancelable(false) stops Back and outside taps from closing the dialog, so the finish in
     * onCancel runs only on a programmatic cancel. Below API 21 the button only dismisses the
     * dialog. After the settings screen, onResume tests usage access again.
     */
    private void reqForAppDetailsPermission() {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
            builder.setMessage("Please provide " + getString(R.string.app_name) + " with Usage access to continue.");
            builder.setCancelable(false);

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                }
            });

            builder.setPositiveButton("Go to usage access", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 10);
                    }

                }
            });

            // Stored in the field so that onResume can tell whether this dialog is still on
            // screen.
            alertusageDialog = builder.create();
            alertusageDialog.show();

    }

    /**
     * For a logged-in user, first records that the location permission changed. If the user has
     * denied before, the rationale test is true and a dialog points to the app settings. Otherwise
     * both permissions are requested together with code 10, and when the system dialog closes,
     * onResume finds the new grant state.
     */
    private void reqForTheLocationAndPhonePermission(Activity activity) {


        if (PreferenceUtils.checkUserisLogedin(SplashScreen.this))
        {
            PreferenceUtils.storeLocPermissionChangedToSharedPreference(SplashScreen.this);
        }

           if ((ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))||(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE))) {
               PermissionUtils.openPermissionDialog(activity,"Please grant the FieldTrack app all permissions from the app settings to run seamlessly (Location and Make,manage phone calls are mandatory)");
           } else {

               ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE}, 10);



           }

    }


    // Holds the delayed start of startTheApp, so that only one is pending and onStop can drop it.
    private final Handler handlerToStartTheApp = new Handler();

    /**
     * Example: online, logged in and on API 18 or higher leads to the location settings check.
     * Below API 18 it goes straight to the subscription check. A user who is not logged in goes to
     * ReqForMobileNo. With no internet, the cached expiry date decides, as in the subscription
     * onFailure.
     */
    private void startTheApp() {
        showProgressDialog();
        // The 3000 ms delay keeps the splash visible before the internet and login checks run. A
        // resume within it starts it again; a stop drops it and the next resume posts it again.
        handlerToStartTheApp.removeCallbacksAndMessages(null);
        handlerToStartTheApp.postDelayed(new Runnable() {
            @Override
            public void run() {

                final boolean isInternetAvail = NetworkUtils.checkInternetAndOpenDialog(SplashScreen.this, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));
                if (isInternetAvail) {

                    boolean isUserLogedIn=PreferenceUtils.checkUserisLogedin(SplashScreen.this);

                    if (isUserLogedIn) {

                        // API 18 is the minimum for the mock-location test in the location
                        // callback, so older devices skip the location step.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            checkForLocationSettings();
                        } else {
                            Toast.makeText(SplashScreen.this, "Low android version unable to detect fake location", Toast.LENGTH_SHORT).show();
                            checkUserHasSubscription();
                        }


                    } else {
                        startActivity(new Intent(SplashScreen.this, ReqForMobileNo.class));
                        finish();
                    }
                } else {
                    // Offline path: if no expiry date was ever cached, no online check has ever
                    // succeeded, and the user stays on the splash with only the dialog.
                    dismissProgressDialog();
                    CommonFunc.commonDialog(SplashScreen.this, getString(R.string.noInternetAlert), "No Internet Connection", true, SplashScreen.this, findViewById(R.id.activity_splashscreen_top_view_id));

                    if (PreferenceUtils.getDaysLeftFromThePreference(SplashScreen.this)!=null)
                    {
                        int daysDiff = (int) CommonFunc.getDaysBetweenDates(CommonFunc.getTodayDate(), PreferenceUtils.getDaysLeftFromThePreference(SplashScreen.this));
                        if (daysDiff > 0) {
                            afterConformAllSuccess();
                        }
                        else
                            {
                                startActivity(new Intent(SplashScreen.this,EndOfSubscription.class));
                                finish();
                        }
                    }

                }

            }
        }, 3000);
    }

    /**
     * The flag is cleared only when unregisterReceiver succeeds. A failure is logged and the flag
     * stays true.
     */
    private void unregisterTheBroadCast() {
        if (isBroadcastRegistred)
        {
            try {
                unregisterReceiver(broadcastReceiverForNetwork);
                isBroadcastRegistred=false;
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    /**
     * The dialog cannot be cancelled by the user, and its button opens the app's store page in a
     * new task. The splash stays behind it, so coming back runs onResume and its checks again.
     */
    private void updateNeededDialog() {
        AlertDialog b = new AlertDialog.Builder(SplashScreen.this)
                .setTitle("Alert!!")
                .setMessage("New version of " + getString(R.string.app_name) + " available, Please update to continue")
                .setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jalrera.essaeservice"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).create();
        b.show();
    }

    /**
     * The single progress dialog shared by every step. It is created lazily and set back to null
     * on dismiss, so the next show builds a fresh one.
     */
    private Dialog dialog=null;


    /**
     * Can be called repeatedly or with nothing showing. Errors while dismissing are logged and the
     * field is still cleared.
     */
    public void dismissProgressDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 2500 (battery settings) and 2501 replace this instance with a fresh splash, which
     * resets batteryDialogShown and the other fields. Other codes get no handling here, and the
     * gates simply run again in onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==2500) {

            finish();
            startActivity(new Intent(SplashScreen.this,SplashScreen.class));
        }
        else if (requestCode==2501)
        {
            finish();
            startActivity(new Intent(SplashScreen.this,SplashScreen.class));
        }

    }

    /**
     * Only sets up the sync account and reads the version name. The gate checks run from onResume,
     * so they repeat each time the screen returns to the foreground.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        try {
            CreateSyncAccount(SplashScreen.this);
            ContentResolver.setSyncAutomatically(CommonFunc.getAccountToSync(this), "com.jalrera.essaeservice.provider", true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        try {
            versonName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Gates run in this order: automatic time and zone, usage access, battery optimization, then
     * permissions and startTheApp. The first one that fails shows its dialog, and the rest wait
     * for the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerTheBroadcast();
        boolean isAutomaticTimeAndZoneEnabelled = CommonFunc.isAutomaticTimeAndZoneEnabelled(SplashScreen.this);

        if (isAutomaticTimeAndZoneEnabelled) {

            if (PermissionUtils.hasAppDetailsPermission(SplashScreen.this)) {

                // When checkBatteryOptimized is true, the flow stops at the battery dialog and
                // does not start the app on this resume.
                if (CommonFunc.checkBatteryOptimized(SplashScreen.this)) {
                    // Once the dialog has been shown, later resumes in the same battery state do
                    // nothing. The flow moves on only through the restart in onActivityResult or a
                    // change in that state.
                    if (batteryDialogShown==1) {
                    }
                    else {
                        AlertDialog batteryDialog = new AlertDialog.Builder(SplashScreen.this)
                                .setTitle("Alert!!")
                                .setMessage("Dear user, Please Disable battery optimization for " + getString(R.string.app_name) + ". To get better performance")
                                .setCancelable(false)
                                .setPositiveButton("disable", new DialogInterface.OnClickListener() {
                                    @SuppressLint("BatteryLife")
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                        startActivityForResult(intent, 2500);

                                    }
                                }).create();
                        batteryDialog.show();
                        batteryDialogShown = 1;
                    }
                } else {
                    checkTheUserActivity();
                }


            } else {
                // Shows the usage-access dialog unless one already built is still on screen.
                if (alertusageDialog == null) {
                    reqForAppDetailsPermission();

                } else if (!alertusageDialog.isShowing()) {
                    reqForAppDetailsPermission();
                }
            }


        }
        else {

            // The date and time settings screen is opened from this dialog, and returning from it
            // reruns the check in onResume.
            AlertDialog timeZoneDialog = new AlertDialog.Builder(SplashScreen.this)
                    .setTitle("Alert!!")
                    .setMessage(getString(R.string.app_name) + " " + getString(R.string.time_zone_alert))
                    .setCancelable(false)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CommonFunc.OpenDateTimeSettingsScreen(SplashScreen.this);
                        }
                    }).create();
            timeZoneDialog.show();

        }
    }

    /**
     * Undoes everything onResume and startTheApp set up: drops the delayed start, cancels the
     * subscription request, hides the progress dialog and unregisters the receiver. A later
     * onResume builds it all again.
     */
    @Override
    public void onStop() {
        super.onStop();
        handlerToStartTheApp.removeCallbacksAndMessages(null);
        if (callSubscription !=null) {
            callSubscription.cancel();
        }
        dismissProgressDialog();
        unregisterTheBroadCast();
    }




    /**
     * Builds the dialog once with a transparent window and the loading layout, not cancellable, so
     * the user cannot dismiss it while a step is running. It calls show only if the dialog is not
     * already visible.
     */
    public void showProgressDialog() {
        try {
            if (dialog == null) {
                dialog = new Dialog(this);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.loaging_layout);

            }

            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
