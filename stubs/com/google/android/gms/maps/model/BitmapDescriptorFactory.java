/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (see com.google.android.gms.maps.GoogleMap).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0f;
    public static final float HUE_GREEN = 120f;

    private BitmapDescriptorFactory() {
    }

    /**
     * Ignores hue, which real markers take.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
