/*
 * Stand-in for Google Play services base's GoogleApiAvailability: the real one asks whether the
 * Google Play services app is installed and up to date, and no machine here has it. Every
 * Play services stand-in under stubs/ works without that app, so it is always available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
