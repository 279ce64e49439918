/*
 * Stand-in for Google Maps' Marker (see com.google.android.gms.maps.GoogleMap): a marker kept on
 * the map until removed or the map is cleared.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final String title, snippet;

    /** Made by GoogleMap.addMarker: map is the map's list of markers. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        title = options.title;
        snippet = options.snippet;
    }

    public boolean isVisible() {
        return map.contains(this);
    }

    public void remove() {
        map.remove(this);
    }

    /** Nothing is drawn, so the place and the info window change nothing. */
    public void setPosition(LatLng position) {
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
    }
}
