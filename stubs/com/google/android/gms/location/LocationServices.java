/*
 * Stand-in for Google Play services location (play-services-location): the real one talks only to
 * the Google Play services app on the device, which no machine here has. The stand-ins in this
 * package hand on to android.location.LocationManager's GPS provider (Robolectric's
 * ShadowLocationManager plays the device in tests) and answer with the real Task classes of
 * play-services-tasks, completed on the main looper. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
