/*
 * Stand-in for Google Maps' MarkerOptions (see Marker): nothing is drawn, so only the title and
 * snippet are kept.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    String title, snippet;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
