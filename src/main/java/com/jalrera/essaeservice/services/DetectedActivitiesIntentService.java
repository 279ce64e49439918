/*
 * Reduces each activity-recognition result to one label and broadcasts it, together with a flag
 * saying whether location requests should run. onHandleIntent collects the confidence of each
 * activity type from the probable activities. It then picks a label by fixed thresholds and hands
 * it to broadcastDetectedActivity, which sends label and flag as one system broadcast.
 */
package com.jalrera.essaeservice.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public class DetectedActivitiesIntentService extends IntentService {

    /**
     * Both extras travel on a single broadcast action, so a receiver reads the label and the start
     * flag from the same intent.
     */
    private void broadcastDetectedActivity(String detectedActivity, boolean isStartLocReq) {
        Intent i = new Intent("ACTIVITY_DETECTION_BROADCAST_RECIVER_ACTION_NAME");
        i.putExtra("ACTIVITY_DETECTION_BROADCAST_IS_START_LOC_REQ_BOOLEAN_KEY", isStartLocReq);
        i.putExtra("ACTIVITY_DETECTION_BROADCAST_DETECTED_USER_ACTIVITY_KEY", detectedActivity);
        sendBroadcast(i);
    }

    public DetectedActivitiesIntentService() {
        // The name labels the worker thread that runs onHandleIntent.
        super("DetectedActivitiesIS");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        ArrayList<DetectedActivity> detectedActivities = (ArrayList) result.getProbableActivities();

        int unknown = 0;
        int walking = 0;
        int running = 0;
        int on_bicycle = 0;
        int in_vehicle = 0;
        int on_foot = 0;

        // If a type appears more than once, the later entry's confidence overwrites the earlier
        // one, and types that are not listed stay at zero. STILL and TILTING confidences are read
        // and discarded, so they affect the outcome only by not raising any other value.
        for (int i = 0; i < detectedActivities.size(); i++) {
            switch (detectedActivities.get(i).getType()) {
                case DetectedActivity.IN_VEHICLE:
                    in_vehicle = detectedActivities.get(i).getConfidence();
                    break;
                case DetectedActivity.ON_BICYCLE:
                    on_bicycle = detectedActivities.get(i).getConfidence();
                    break;
                case DetectedActivity.ON_FOOT:
                    on_foot = detectedActivities.get(i).getConfidence();
                    break;
                case DetectedActivity.RUNNING:
                    running = detectedActivities.get(i).getConfidence();
                    break;
                case DetectedActivity.WALKING:
                    walking = detectedActivities.get(i).getConfidence();
                    break;
                case DetectedActivity.STILL:
                    detectedActivities.get(i).getConfidence();
                    break;
                case DetectedActivity.TILTING:
                    detectedActivities.get(i).getConfidence();
                    break;
                case DetectedActivity.UNKNOWN:
                    unknown = detectedActivities.get(i).getConfidence();
                    break;
            }
        }
        // Vehicle and unknown confidences are summed, so 20 in vehicle plus 15 unknown gives 35
        // and counts as this case even though neither reaches 30 alone. This branch is checked
        // before the walking one and wins over it.
        if ((in_vehicle + unknown) >= 30) {
            String displayName = "Vehicle";
            // The test is strictly above 30: unknown 30 with in_vehicle 0 still reports Vehicle,
            // while 31 reports Unknown.
            if (unknown > 30) {
                displayName = "Unknown";
            }
            broadcastDetectedActivity(displayName, true);
        } else if ((on_bicycle >= 75) || (walking >= 75) || (running >= 75) || (on_foot >= 75)) {
            String displayName = "Walking";
            broadcastDetectedActivity(displayName, true);
        } else {
            // Only this fallback sends false for the start flag.
            String displayName = "Still";
            broadcastDetectedActivity(displayName, false);
        }
    }
}
