/*
 * Stand-in for Google Maps' CameraUpdate (see GoogleMap, which has no camera).
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
