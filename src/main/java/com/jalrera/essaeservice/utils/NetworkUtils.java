/*
 * Connectivity checks read the active network from ConnectivityManager, and the class keeps no
 * state. isConnected is the base test that checkInternetAndOpenDialog builds on.
 * getNetworkConnectionType repeats the same lookup to name the network, and openGpsSettings only
 * launches the system location screen.
 */
package com.jalrera.essaeservice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalrera.essaeservice.R;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when online. Offline it shows the no-internet dialog (through commonDialog, so nothing
     * shows without an activity) and returns false.
     */
    public static boolean checkInternetAndOpenDialog(Context context, AppCompatActivity activity, View parentView) {
        if (isConnected(context)) {
            return true;
        }
        // The title comes from string resources, while the message text is fixed English.
        CommonFunc.commonDialog(context, context.getString(R.string.noInternetAlert),
                "Please check your internet connection and try again.", true, activity, parentView);
        return false;
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE", or "NA" when offline.
     */
    public static String getNetworkConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getTypeName() != null
                ? networkInfo.getTypeName() : "NA";
    }

    public static void openGpsSettings(Activity activity) {
        // It is started without a request code, so no result comes back; callers must check
        // location again themselves, for instance when they resume.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
