/*
 * Runtime permission checks all go through isGranted, which passes only when every listed
 * permission is granted, so each combined check needs all of its permissions. Usage access is not
 * a runtime permission and is read from the app-ops service instead. openPermissionDialog is the
 * path for a denied check: it sends the user to the app's system settings page. No state is kept
 * between calls.
 */
package com.jalrera.essaeservice.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.jalrera.essaeservice.R;

public class PermissionUtils {

    /**
     * It stops at the first permission not granted; called with no permissions it returns true.
     */
    private static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkLoactionPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean checkLocAndPhonePermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean checkStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraPermissionAndStoragePermission(Context context) {
        // Camera is checked first, and the storage check runs only when it passes.
        return isGranted(context, Manifest.permission.CAMERA) && checkStoragePermission(context);
    }

    public static boolean checkCallPermission(Context context) {
        return isGranted(context, Manifest.permission.CALL_PHONE);
    }

    /**
     * Usage access: the GET_USAGE_STATS app-op must be allowed for this app. Before API 21 there
     * is no usage access, so it passes.
     */
    public static boolean hasAppDetailsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED passes, so a default or ignored mode counts as no access, as does a
        // missing AppOpsManager.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Nothing in the app requests these permissions at run time except the splash, so the dialog
     * sends the user to the app's settings screen to grant them.
     */
    public static void openPermissionDialog(final Activity activity, String message) {
        // It returns without a dialog when CommonFunc.isActivityPresent rejects the activity.
        if (!CommonFunc.isActivityPresent(activity)) {
            return;
        }
        // The Cancel button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.alert))
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The package: Uri opens this app's own details page. No result comes
                        // back, so permissions must be checked again when the user returns.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
