/*
 * Stand-in for Google Play services location's ActivityRecognitionResult (see
 * ActivityRecognitionClient): the detected activities, most probable first, carried as one
 * Serializable intent extra under EXTRA_KEY, which is how the result reaches the app's service:
 * intent.putExtra(ActivityRecognitionResult.EXTRA_KEY, result).
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionResult implements Serializable {

    public static final String EXTRA_KEY = "com.google.android.gms.location.ActivityRecognitionResult";

    private final ArrayList<DetectedActivity> probableActivities;

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time, long elapsedRealtimeMillis) {
        this.probableActivities = new ArrayList<>(probableActivities);
    }

    /** Null when the intent carries no result. */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        return (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA_KEY);
    }

    /** An ArrayList. */
    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }
}
