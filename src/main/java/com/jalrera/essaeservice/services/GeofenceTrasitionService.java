/*
 * Reacts to geofence entry and exit events by showing a notification and reporting a meeting
 * check-in or check-out to the server. onHandleIntent stores the service as context and builds a
 * message naming the client from preferences. postEvent then matches that message to choose the
 * entry or exit path. Both paths call sendNotification first, and exit also broadcasts
 * GEO_FENCE_BROADCAST_ACTION with its start flag set to false. Each path then posts the meeting id
 * through Retrofit, and its callback shows a toast with a numbered code when anything goes wrong.
 */
package com.jalrera.essaeservice.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.basicactivities.NavigationActivity;
import com.jalrera.essaeservice.model.CommRespModel;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeofenceTrasitionService extends IntentService {

    private static final String TAG = GeofenceTrasitionService.class.getSimpleName();
    /**
     * Assigned at the start of onHandleIntent; the preference reads and the Retrofit callbacks
     * below all go through it.
     */
    private Context context = null;

    /**
     * Entry path: notification first, then the check-in request. Unlike the exit path, it sends no
     * broadcast.
     */
    private void EntryPostTOServer(String geofenceTransitionDetails) {
        sendNotification(geofenceTransitionDetails);
        afterGeoFenceEntryEventTOTheServer();
    }

    private void ExitPostTOServer(String geofenceTransitionDetails) {
        sendNotification(geofenceTransitionDetails);
        // The action string must match the receiver's filter exactly, and the false extra marks
        // the event as an exit.
        Intent intent = new Intent("GEO_FENCE_BROADCAST_ACTION");
        intent.putExtra("IS_GEO_FENCE_EVENT_FOR_START_GEOFENCE", false);
        sendBroadcast(intent);
        afterGeoFenceExitEventTOTheServer();
    }

    private void afterGeoFenceEntryEventTOTheServer() {
        // The meeting id is read from preferences when the request is built. Retrofit on Android
        // delivers these callbacks on the main thread, which the Toast calls rely on.
        ApiUtils.getAPIService("https://accounts.fieldapp.example/service/api/user/PostMeetingCheckIn/")
                .postToServerAfterUserEnteredTheGeoFencedRegion(PreferenceUtils.getMeetingIdFromStartRoutePreference(context)).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The raw body is parsed by hand. A body without an integer "Success" key
                        // throws JSONException and shows code 68, and any value other than 1 shows
                        // code 67.
                        JSONObject response_object = new JSONObject(response.body().string());
                        if (response_object.getInt("Success") != 1) {
                            Toast.makeText(context, context.getString(R.string.justErrorCode) + " 67", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        Toast.makeText(context, context.getString(R.string.justErrorCode) + " 68", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx HTTP status shows code 69. A network or conversion failure reaches
                    // onFailure and shows the no-internet message with code 70.
                    Toast.makeText(context, context.getString(R.string.justErrorCode) + " 69", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.noInternetMessage) + " 70", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void afterGeoFenceExitEventTOTheServer() {
        ApiUtils.getAPIService("https://accounts.fieldapp.example/service/api/user/PostMeetingCheckOut/")
                .postToServerAfterUserExitedTheGeoFencedRegion(PreferenceUtils.getMeetingIdFromStartRoutePreference(context)).enqueue(new Callback<CommRespModel>() {

            @Override
            public void onResponse(Call<CommRespModel> call, Response<CommRespModel> response) {
                if (response.isSuccessful()) {
                    // Codes 71, 73 and 74 tell apart a Success value other than 1, a non-2xx
                    // status, and a failed call.
                    if (response.body().getSuccess() != 1) {
                        Toast.makeText(context, context.getString(R.string.justErrorCode) + " 71", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.justErrorCode) + " 73", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommRespModel> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.justErrorCode) + " 74", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Create a detail message with Geofences received
     *
     */
    private String getGeofenceTrasitionDetails(int geoFenceTransition, List<Geofence> triggeringGeofences) {
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }

        // Returns null for any transition other than enter or exit. onHandleIntent calls this only
        // for those two, so postEvent never receives null.
        String status = null;
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
            status = "You have entered the premises of " + PreferenceUtils.getClientNameFromStartRoutePreference(context);
        else if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
            status = "You have exited the premises of " + PreferenceUtils.getClientNameFromStartRoutePreference(context);
        return status;
    }

    private void postEvent(String geofenceTransitionDetails) {

        // Dispatch compares the whole message, so these texts must stay identical to those built
        // in getGeofenceTrasitionDetails, including the client name read again from preferences.
        // The two texts differ in "entered" versus "exited", so at most one branch runs.
        if (geofenceTransitionDetails.equals("You have entered the premises of " + PreferenceUtils.getClientNameFromStartRoutePreference(context))) {
            EntryPostTOServer(geofenceTransitionDetails);
        }
        if (geofenceTransitionDetails.equals("You have exited the premises of " + PreferenceUtils.getClientNameFromStartRoutePreference(context))) {
            ExitPostTOServer(geofenceTransitionDetails);
        }
    }

    public GeofenceTrasitionService() {
        super(TAG);
    }

    private void sendNotification(String geofenceTransitionDetails) {

        // Must equal the id used in createNotification, so that the notification is posted to the
        // channel created here.
        String NOTIFICATION_CHANNEL_ID = "Geo fence detection id";
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8.0 (API 26). Calling
        // createNotificationChannel again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Geo fence detection name";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificationIntent = new Intent(this, NavigationActivity.class);
        // Using the message as the action makes entry and exit intents differ under
        // Intent.filterEquals. Each message therefore gets its own PendingIntent, even though both
        // use request code 0.
        notificationIntent.setAction(geofenceTransitionDetails);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the parent activities declared for NavigationActivity in the manifest, so Back from
        // the opened screen walks that hierarchy.
        stackBuilder.addParentStack(NavigationActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent periodicPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // The fixed notification id 0 means each new transition replaces the previous geofence
        // notification instead of stacking.
        notificationManager.notify(0, createNotification(geofenceTransitionDetails, periodicPendingIntent));
    }

    /**
     * create notification
     */
    private Notification createNotification(String content, PendingIntent intent) {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        String NOTIFICATION_CHANNEL_ID = "Geo fence detection id";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        // On Android 8.0 and up the channel's own importance and light settings govern. The
        // priority and defaults set here take effect below that. Auto-cancel removes the
        // notification once it is tapped.
        builder.setSmallIcon(R.drawable.app_ticker_icon)
                .setLargeIcon(largeIcon)
                .setColor(Color.RED)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(intent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setAutoCancel(true);
        return builder.build();
    }


    /**
     * This method returns the error message in String for the GeoFence errors
     */
    private static String getErrorString(int errorCode) {
        // Gives specific text for three geofencing status codes; any other code falls to "Unknown
        // error.".
        switch (errorCode) {
            case GeofenceStatusCodes
                    .GEOFENCE_NOT_AVAILABLE:
                return "GeoFence not available";
            case GeofenceStatusCodes
                    .GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many GeoFences";
            case GeofenceStatusCodes
                    .GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents";
            default:
                return "Unknown error.";
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Must run first, because every helper below reads preferences or shows toasts through
        // this field.
        context = this;
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // Errors are only logged: no notification, broadcast or server call follows.
        if (geofencingEvent.hasError()) {
            String errorMessage = getErrorString(geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            return;
        }

        int geoFenceTransition = geofencingEvent.getGeofenceTransition();

        // Any other transition type, such as dwell, is ignored.
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // Get the Geofence Details
            String geofenceTransitionDetails = getGeofenceTrasitionDetails(geoFenceTransition, geofencingEvent.getTriggeringGeofences());
            postEvent(geofenceTransitionDetails);
        }
    }
}
