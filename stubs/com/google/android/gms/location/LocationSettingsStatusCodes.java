/*
 * Stand-in for Google Play services location's LocationSettingsStatusCodes (see SettingsClient),
 * on the real CommonStatusCodes of play-services-basement (RESOLUTION_REQUIRED = 6).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
