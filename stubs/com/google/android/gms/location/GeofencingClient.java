/*
 * Stand-in for Google Play services location's GeofencingClient (see LocationServices): keeps the
 * geofences with their PendingIntent, listens to LocationManager's GPS provider while it holds
 * any, works out enter and exit from each fix and sends the PendingIntent with the extras
 * GeofencingEvent reads. GPS off: adding fails with GEOFENCE_NOT_AVAILABLE; GPS turned off while
 * geofences are held: they are dropped and each PendingIntent gets that error.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class GeofencingClient {

    private final Context context;
    private final LocationManager locationManager;
    private final List<Registration> registrations = new ArrayList<>();
    private boolean listening = false;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Set<PendingIntent> pendingIntents = new LinkedHashSet<>();
            for (Registration registration : registrations) {
                pendingIntents.add(registration.pendingIntent);
            }
            registrations.clear();
            stopListeningIfEmpty();
            for (PendingIntent pendingIntent : pendingIntents) {
                send(pendingIntent, new Intent().putExtra(GeofencingEvent.EXTRA_ERROR_CODE,
                        GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
            }
        }
    };

    public GeofencingClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Throws SecurityException without location permission (when the task runs). */
    public Task<Void> addGeofences(final GeofencingRequest request, final PendingIntent pendingIntent) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws ApiException {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    throw new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE, "GPS is off"));
                }
                // Any number of geofences is accepted here; the library refuses more than 100 per
                // app with GEOFENCE_TOO_MANY_GEOFENCES, and more than 5 PendingIntents with
                // GEOFENCE_TOO_MANY_PENDING_INTENTS.
                for (Geofence geofence : request.geofences) {
                    removeWhere(null, geofence.requestId);
                    registrations.add(new Registration(geofence, pendingIntent, request.initialTrigger));
                }
                if (!listening && !registrations.isEmpty()) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, listener, Looper.getMainLooper());
                    listening = true;
                }
                return null;
            }
        });
    }

    public Task<Void> removeGeofences(final PendingIntent pendingIntent) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() {
                removeWhere(pendingIntent, null);
                return null;
            }
        });
    }

    public Task<Void> removeGeofences(final List<String> requestIds) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() {
                for (String requestId : requestIds) {
                    removeWhere(null, requestId);
                }
                return null;
            }
        });
    }

    private void removeWhere(PendingIntent pendingIntent, String requestId) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.pendingIntent.equals(pendingIntent) || registration.geofence.requestId.equals(requestId)) {
                it.remove();
            }
        }
        stopListeningIfEmpty();
    }

    private void stopListeningIfEmpty() {
        if (listening && registrations.isEmpty()) {
            locationManager.removeUpdates(listener);
            listening = false;
        }
    }

    private void onLocation(Location location) {
        Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<>(), exited = new LinkedHashMap<>();
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            Geofence geofence = registration.geofence;
            if (SystemClock.elapsedRealtime() > registration.expiresAt) {
                it.remove();
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.latitude, geofence.longitude, distance);
            boolean inside = distance[0] <= geofence.radius;
            Boolean wasInside = registration.inside;
            registration.inside = inside;
            // On the first fix only INITIAL_TRIGGER_ENTER is honoured. The library's
            // INITIAL_TRIGGER_EXIT also reports an exit at once for a geofence the device is
            // already outside, which this stub never does.
            boolean transition = wasInside == null
                    ? inside && (registration.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0
                    : wasInside != inside;
            int type = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            if (transition && (geofence.transitionTypes & type) != 0) {
                Map<PendingIntent, ArrayList<String>> ids = inside ? entered : exited;
                if (!ids.containsKey(registration.pendingIntent)) {
                    ids.put(registration.pendingIntent, new ArrayList<String>());
                }
                ids.get(registration.pendingIntent).add(geofence.requestId);
            }
        }
        stopListeningIfEmpty();
        sendTransitions(entered, Geofence.GEOFENCE_TRANSITION_ENTER);
        sendTransitions(exited, Geofence.GEOFENCE_TRANSITION_EXIT);
    }

    private void sendTransitions(Map<PendingIntent, ArrayList<String>> ids, int transition) {
        for (Map.Entry<PendingIntent, ArrayList<String>> entry : ids.entrySet()) {
            // Unlike the library's event, no triggering location is sent with the transition.
            send(entry.getKey(), new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, entry.getValue()));
        }
    }

    private void send(PendingIntent pendingIntent, Intent extras) {
        try {
            pendingIntent.send(context, 0, extras);
        } catch (PendingIntent.CanceledException e) {
            removeWhere(pendingIntent, null);
        }
    }

    private static final class Registration {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        final long expiresAt;
        Boolean inside = null; // unknown until the first fix

        Registration(Geofence geofence, PendingIntent pendingIntent, int initialTrigger) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
            expiresAt = geofence.expirationDuration < 0 ? Long.MAX_VALUE
                    : SystemClock.elapsedRealtime() + geofence.expirationDuration;
        }
    }
}
