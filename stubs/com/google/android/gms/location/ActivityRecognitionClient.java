/*
 * Stand-in for Google Play services location's ActivityRecognitionClient (see LocationServices):
 * the real service guesses the user's activity from the device's sensors inside the Play services
 * app, which no machine here has. Requests and removals are accepted; results reach the
 * PendingIntent's target as ActivityRecognitionResult extras (a test sends them, as the service
 * would).
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ActivityRecognitionClient {

    public ActivityRecognitionClient(Context context) {
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        return Tasks.forResult(null);
    }
}
