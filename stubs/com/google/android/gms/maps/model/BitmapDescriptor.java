/*
 * Stand-in for Google Maps' BitmapDescriptor (see BitmapDescriptorFactory): a marker's look, which
 * nothing draws.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
