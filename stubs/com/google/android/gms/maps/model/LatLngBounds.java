/*
 * Stand-in for Google Maps' LatLngBounds (see com.google.android.gms.maps.GoogleMap, which has no
 * camera to fit the box to).
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    private LatLngBounds() {
    }

    public static final class Builder {

        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
