/*
 * Stand-in for Google Maps' Marker (see com.google.android.gms.maps.GoogleMap): a marker kept on
 * the map until removed or the map is cleared.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final String title, snippet;
    private LatLng position;
    private boolean infoWindowShown = false;

    /** Made by GoogleMap.addMarker: map is the map's list of markers. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public boolean isVisible() {
        return map.contains(this);
    }

    public void remove() {
        map.remove(this);
        infoWindowShown = false;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = isVisible();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
