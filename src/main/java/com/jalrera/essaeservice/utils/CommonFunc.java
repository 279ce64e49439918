package com.jalrera.essaeservice.utils;

import android.accounts.Account;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.database.OfflineDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the screens and services. Every date the app shows, stores, compares or
 * sends is dd/MM/yyyy, the format the date pickers write and the server's OnDate uses.
 */
public class CommonFunc {

    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String TRACKING_NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION";
    private static final String REMOTE_CONFIG_LATEST_VERSION_KEY = "latest_app_version";

    private static AlertDialog updateDialog = null;

    //-------------------------------- dialogs, snackbars, screens --------------------------------//

    /**
     * An alert with the title, the message and OK, on the activity, or on the context when that is
     * an activity; with neither, or once the activity is finishing, nothing is shown. The flag says
     * whether back or a touch outside may close it (true for the no-internet alerts); otherwise
     * only OK closes it.
     */
    public static void commonDialog(Context context, String title, String message, boolean isCancelable,
                                    AppCompatActivity activity, View parentView) {
        Activity host = activity != null ? activity : (context instanceof Activity ? (Activity) context : null);
        if (!isActivityPresent(host)) {
            return;
        }
        new AlertDialog.Builder(host)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * A snackbar that stays until its action, which opens the given screen.
     */
    public static void gotoScreenSnackBar(final Activity activity, String actionText, String message,
                                          View parentView, final Intent intent) {
        Snackbar.make(parentView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(intent);
                    }
                }).show();
    }

    /**
     * Tells the user to check in (or out) first; the action, labelled with the button's name,
     * only closes the snackbar: the check-in/out button is on the home tab.
     */
    public static void showCheckINSnackBar(AppCompatActivity activity, Context context, View parentView,
                                           String message, String actionText) {
        Snackbar.make(parentView, message, Snackbar.LENGTH_LONG)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True while the activity can still show something: not finishing, not destroyed.
     */
    public static boolean isActivityPresent(Activity activity) {
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    public static void preventScreenShot(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void OpenDateTimeSettingsScreen(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    public static void gotoLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    //-------------------------------------------- dates --------------------------------------------//

    public static long getCurrentSystemTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String getTodayDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    public static String getCurrentTimeDate() {
        return new SimpleDateFormat(DATE_FORMAT + " HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * The local date of a time stamp in milliseconds, in the format of getTodayDate.
     */
    public static String convertTimestampToDates(String timeStampMillis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date(Long.parseLong(timeStampMillis)));
    }

    /**
     * Whole days from fromDate to toDate (negative when toDate is earlier); 0 when either is not a
     * date, so an unreadable stored expiry counts as expired.
     */
    public static long getDaysBetweenDates(String fromDate, String toDate) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return TimeUnit.MILLISECONDS.toDays(format.parse(toDate).getTime() - format.parse(fromDate).getTime());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The date that many days after the given one; the given date itself when it is not a date.
     */
    public static String getDateAfterDays(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    /**
     * True when toDate is before fromDate. An empty toDate (a one-day leave) is never low.
     */
    public static boolean IsToDateIsLowThanFrom(String fromDate, String toDate) throws ParseException {
        if (toDate == null || toDate.isEmpty()) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        return format.parse(toDate).before(format.parse(fromDate));
    }

    /**
     * 0 for January.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * "Jan" for 0 up to "Dec" for 11.
     */
    public static String decodeMonth(int month) {
        return new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}[month];
    }

    /**
     * The current month as the month picker writes it, for example "Mar 2019".
     */
    public static String getTodayMonthAndYear() {
        return decodeMonth(getCurrentMonth()) + " " + getCurrentYear();
    }

    //------------------------------------ device and login facts -----------------------------------//

    /**
     * "NO_SIM_CARD" unless a SIM is ready; else the SIM's serial, operator (MCC+MNC) and country,
     * which stay the same for one SIM. Needs READ_PHONE_STATE.
     */
    public static String formTheSimInfoString(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return "NO_SIM_CARD";
        }
        return telephonyManager.getSimSerialNumber() + "_" + telephonyManager.getSimOperator() + "_"
                + telephonyManager.getSimCountryIso();
    }

    /**
     * The dial code, such as "+91", of the SIM's country (else the network's) from the
     * CountryCodes table; "" for a country it doesn't hold.
     */
    public static String GetCountryZipCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        String countryIso = telephonyManager.getSimCountryIso();
        if (countryIso == null || countryIso.isEmpty()) {
            countryIso = telephonyManager.getNetworkCountryIso();
        }
        for (String entry : context.getResources().getStringArray(R.array.CountryCodes)) {
            String[] codeAndIso = entry.split(",");
            if (codeAndIso[1].trim().equalsIgnoreCase(String.valueOf(countryIso).trim())) {
                return "+" + codeAndIso[0].trim();
            }
        }
        return "";
    }

    /**
     * The battery's full capacity in mAh, worked out from its charge counter and charge level;
     * "NA" where the device reports neither.
     */
    public static String getTotalBatteryCapacity(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                long chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                long capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (chargeCounter > 0 && capacity > 0) {
                    return (chargeCounter * 100 / capacity / 1000) + " mAh";
                }
            }
        }
        return "NA";
    }

    public static String totalRamMemorySize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return (memoryInfo.totalMem / (1024 * 1024)) + " MB";
    }

    /**
     * The installed versionName, "NA" if it can't be read.
     */
    public static String getTheCUrrentAppVersionOfTheDevice(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "NA";
        }
    }

    /**
     * A new random six-digit number, sent at login as the app session; it is also kept in the
     * random-number preference.
     */
    public static String generateSixDigitOtp(Context context) {
        String otp = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        PreferenceUtils.addOTPvalueToSharedPreference(context, otp);
        return otp;
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * The account SplashScreen.CreateSyncAccount adds.
     */
    public static Account getAccountToSync(Context context) {
        return new Account("Essae Services", "com.jalrera.essaeservice");
    }

    //-------------------------------------- services, settings -------------------------------------//

    /**
     * Services are compared by class name, so this class needs none of them to compile.
     */
    private static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers a receiver that only takes broadcasts sent by this app.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Is TrackingService running?
     */
    public static boolean isServiceRunning(Context context) {
        return isServiceRunning(context, "com.jalrera.essaeservice.services.TrackingService");
    }

    public static boolean isServiceRunningOfDataDownload(Context context) {
        return isServiceRunning(context, "com.jalrera.essaeservice.services.apipostservices.DownloadDataService");
    }

    /**
     * PostCheckInServices when isCheckIn, else PostCheckOutServices.
     */
    public static boolean isServiceRunningForCheckInAndOut(Context context, boolean isCheckIn) {
        return isServiceRunning(context, isCheckIn
                ? "com.jalrera.essaeservice.services.apipostservices.PostCheckInServices"
                : "com.jalrera.essaeservice.services.apipostservices.PostCheckOutServices");
    }

    /**
     * Both automatic date/time and automatic time zone are on.
     */
    public static boolean isAutomaticTimeAndZoneEnabelled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
    }

    /**
     * True while the app is not exempt from battery optimisation (API 23 on).
     */
    public static boolean checkBatteryOptimized(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isGpsOn(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Settings.Secure.LOCATION_MODE, LOCATION_MODE_OFF when unset.
     */
    public static int getLocationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
    }

    /**
     * Logout: clears the local queues and tables, then the preferences; true when every
     * preference file was cleared.
     */
    public static boolean resetTheAppData(Context context) {
        new OfflineDatabase(context).deleteAllAtTheTimeOfLogout();
        return PreferenceUtils.deleteAllSharedPreferences(context);
    }

    //------------------------------------------ notifications -----------------------------------------//

    /**
     * The channel of the tracking and download notifications and of the services' warnings.
     */
    public static void CreateTrackingNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(TRACKING_NOTIFICATION_CHANNEL_ID,
                    "Tracking", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * The services' warning, always as notification 101 (which TrackingService cancels once
     * things are right again). A tap on a NOTIFICATION_TYPE_GRANT_PERMISSION warning opens the
     * app's settings, on NOTIFICATION_TYPE_ON_GPS the location settings; NOTIFICATION_TYPE_NOTHING
     * opens nothing. The GPS and permission warnings come ongoing, the errors auto-cancel.
     */
    public static void showTheServiceClassErrorNotification(String title, String text, String type, Context context,
                                                            boolean isAutoCancel, boolean isOngoing) {
        CreateTrackingNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TRACKING_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.app_ticker_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(isAutoCancel)
                .setOngoing(isOngoing);
        Intent target = null;
        if ("NOTIFICATION_TYPE_GRANT_PERMISSION".equals(type)) {
            target = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        } else if ("NOTIFICATION_TYPE_ON_GPS".equals(type)) {
            target = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
        if (target != null) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 101, target, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(101, builder.build());
    }

    /**
     * A request code for an alarm's PendingIntent, so alarms don't replace each other.
     */
    public static int generateRamdomNoForAlaram() {
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    //--------------------------------------------- network ---------------------------------------------//

    /**
     * A blocking GET (run it off the main thread) returning the whole body with line breaks
     * removed; null on a status other than 200 or on any exception. Connect and read each time
     * out after 15 s.
     */
    public static String makeserverConnectionComm(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(
                    new URL(ServerConnectionUtils.serverUrl(url)).openConnection());
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder data = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                data.append(line);
            }
            br.close();
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //------------------------------------------- update prompt -------------------------------------------//

    /**
     * Remote config holds the latest version name under one key, defaulting to the installed
     * one. When the fetched value is neither the installed version nor the one the user declined,
     * a dialog offers the update: "Update" opens the Play Store page, "Later" stores the version as
     * declined so it is not offered again.
     */
    public static void CheckNewUpdatesFromRemoteConfig(final Activity activity) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        final String installedVersion = getTheCUrrentAppVersionOfTheDevice(activity);
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put(REMOTE_CONFIG_LATEST_VERSION_KEY, installedVersion);
        remoteConfig.setDefaults(defaults);
        remoteConfig.fetch(3600).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }
                final String latestVersion = remoteConfig.getString(REMOTE_CONFIG_LATEST_VERSION_KEY);
                if (latestVersion == null || latestVersion.isEmpty() || latestVersion.equals(installedVersion)
                        || latestVersion.equals(PreferenceUtils.getDeclineVersionName(activity))
                        || !isActivityPresent(activity)) {
                    return;
                }
                closeUpdateDialogConfig();
                updateDialog = new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.app_name))
                        .setMessage("A new version (" + latestVersion + ") of " + activity.getString(R.string.app_name) + " is available.")
                        .setCancelable(false)
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jalrera.essaeservice"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceUtils.addDeclineVersionToSharedPreference(activity, latestVersion);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Dismisses the update prompt if one is showing.
     */
    public static void closeUpdateDialogConfig() {
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
    }
}
