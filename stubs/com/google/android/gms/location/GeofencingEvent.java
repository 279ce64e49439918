/*
 * Stand-in for Google Play services location's GeofencingEvent (see GeofencingClient): reads the
 * extras GeofencingClient puts into the intent it sends.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real class, which parses the extras Google Play services writes, this stub reads only
 * the three extra keys declared below, so it decodes only intents built with them.
 */
public final class GeofencingEvent {

    static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.GeofencingEvent.ERROR_CODE";
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.GeofencingEvent.TRANSITION";
    static final String EXTRA_GEOFENCE_IDS = "com.google.android.gms.location.GeofencingEvent.GEOFENCE_IDS";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggeringGeofences = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_GEOFENCE_IDS);
        if (ids != null) {
            for (String id : ids) {
                triggeringGeofences.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return intent == null ? null : new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    /** Geofences that carry only their request id. */
    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
