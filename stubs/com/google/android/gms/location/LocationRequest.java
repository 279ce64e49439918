/*
 * Stand-in for Google Play services location's LocationRequest (see LocationServices).
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 60 * 60 * 1000L; // an hour until set
    private long fastestInterval = -1;       // unset: the interval
    private float smallestDisplacement = 0f;

    /** Every request here goes to the GPS provider, so the priority changes nothing. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    long getMinTime() {
        return fastestInterval >= 0 ? fastestInterval : interval;
    }

    float getMinDistance() {
        return smallestDisplacement;
    }
}
