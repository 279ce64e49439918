/*
 * Stand-in for Google Play services location's LocationSettingsRequest (see LocationServices and
 * SettingsClient): every request here needs the GPS provider, so the request carries nothing.
 */
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        /** Concerns only the real service's own dialog, which this stand-in does not show. */
        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
