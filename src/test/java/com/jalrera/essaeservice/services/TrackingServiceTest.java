/*
 * Exercises TrackingService as check-in starts it. Accepted GPS fixes are posted with battery,
 * network and activity details, a less accurate or stale fix is not posted, and fixes taken
 * offline are queued in OfflineDatabase and sent later through SyncAdapter. The phone signal is
 * rated into a preference only while the service runs, and switching GPS off is posted to the
 * server and warned about. Fixes go in through the base class's gpsFix, and the server's stored
 * "points" and "gps" lists show what arrived.
 */
package com.jalrera.essaeservice.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.JsonObject;
import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.sync.SyncAdapter;
import com.jalrera.essaeservice.utils.CommonFunc;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

public class TrackingServiceTest extends AppTestBase {

    /** Checked in, TrackingService started as the check-in starts it, its location request made. */
    private void startTracking() {
        signIn();
        checkIn();
        // "ATTENDENCE_ID" is the extra the check-in passes to the service.
        Robolectric.buildService(TrackingService.class, new Intent(app, TrackingService.class).putExtra("ATTENDENCE_ID", "900"))
                .create().startCommand(0, 1);
        idle();
    }

    /** A fix 10 s after the last one (the request's interval). */
    private void fix(double lat, double lng, float accuracy, long age) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location location = location(lat, lng);
        location.setAccuracy(accuracy);
        // The age in milliseconds backdates the fix, so 3 * 60 * 1000 makes it three minutes old.
        location.setTime(System.currentTimeMillis() - age);
        gpsFix(location);
    }

    private List<JsonObject> points(int count) throws Exception {
        // After the count is reached the looper runs once more, so a further post would show in
        // the list returned.
        await(() -> server.stored("points").size() >= count);
        idle();
        return server.stored("points");
    }

    @Test
    public void postsEachFixWithAddressBatterySignalNetworkAndActivity() throws Exception {
        PreferenceUtils.addlatestSignalStatusToPref(app, "Excellent"); // left by an earlier duty
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as a device names it
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        startTracking();
        fix(12.9716, 77.5946, 5, 0);
        JsonObject point = points(1).get(0);
        assertEquals("1", point.get("UserId").getAsString());
        assertEquals("12.9716", point.get("Latitude").getAsString());
        assertEquals("NA", point.get("Location").getAsString());
        assertEquals("80%", point.get("BatteryStrength").getAsString());
        assertEquals("31", point.get("BatteryTemp").getAsString());
        // The "Excellent" left in preferences is not reported; with no signal reading from this
        // duty the network is "NA".
        assertEquals("NA", point.get("MobileNetwork").getAsString());
        assertEquals("WIFI", point.get("NetworkType").getAsString());
        assertEquals("No", point.get("MockLocation").getAsString());
        // "Still" is what a fix reports before any activity has been detected.
        assertEquals("Still", point.get("UserActivity").getAsString());
        // The result is sent only once the activity receiver is registered, so the broadcast it
        // causes has a listener.
        await(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.intentFilter.hasAction("ACTIVITY_DETECTION_BROADCAST_RECIVER_ACTION_NAME")));

        Intent detected = new Intent(app, DetectedActivitiesIntentService.class).putExtra(ActivityRecognitionResult.EXTRA_KEY,
                new ActivityRecognitionResult(Collections.singletonList(new DetectedActivity(DetectedActivity.IN_VEHICLE, 80)),
                        System.currentTimeMillis(), SystemClock.elapsedRealtime()));
        // An IN_VEHICLE result at confidence 80 is handled here, and the next fix reports it as
        // "Vehicle".
        Robolectric.buildService(DetectedActivitiesIntentService.class, detected).create().get().onHandleIntent(detected);
        idle();
        fix(12.9800, 77.6000, 5, 0);
        assertEquals("Vehicle", points(2).get(1).get("UserActivity").getAsString());
    }

    @Test
    public void aLessAccurateOrOlderFixIsNotPosted() throws Exception {
        startTracking();
        fix(12.9716, 77.5946, 5, 0);
        points(1);
        // An accuracy of 400 m after a fix of 5 m is not posted.
        fix(12.9730, 77.5946, 400, 0);
        // A fix three minutes old is not posted either.
        fix(12.9745, 77.5946, 5, 3 * 60 * 1000);
        fix(12.9760, 77.5946, 5, 0);
        List<JsonObject> points = points(2);
        assertEquals(2, points.size());
        // 12.9760 prints as "12.976", so this is the fourth fix, and points(2) has shown that
        // nothing else arrived.
        assertEquals("12.976", points.get(1).get("Latitude").getAsString());
    }

    @Test
    public void offlineFixesAreQueuedAndGoUpThroughTheSyncAdapter() throws Exception {
        Account account = CommonFunc.getAccountToSync(app);
        // The sync request below is recorded against this account, so it must exist first.
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        startTracking();
        // With no active network the fix goes to OfflineDatabase and nothing reaches the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fix(12.9716, 77.5946, 5, 0);
        OfflineDatabase database = new OfflineDatabase(app);
        await(() -> database.getUserLocCount() == 1);
        assertTrue(server.stored("points").isEmpty());
        ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(account, "com.jalrera.essaeservice.provider");
        assertEquals(1, sync.syncRequests);
        // The queued fix triggers one sync request, whose purpose extra tells SyncAdapter to send
        // offline data.
        assertEquals("SYNC_ADAPTER_FLAG_FOR_OFFLINE_DATA_SYNC", sync.syncExtras.getString("SYNC_ADAPTER_PURPOSE_KEY"));

        // The sync runs on its own thread and is joined, so the upload is done before the asserts.
        Thread syncThread = new Thread(() -> new SyncAdapter(app).onPerformSync(account, sync.syncExtras,
                "com.jalrera.essaeservice.provider", null, new SyncResult()));
        syncThread.start();
        syncThread.join();
        JsonObject point = server.stored("points").get(0);
        assertEquals("12.9716", point.get("Latitude").getAsString());
        assertEquals("80%", point.get("BatteryStrength").getAsString());
        // The row is removed from the local database once sent.
        assertEquals(0, database.getUserLocCount());
    }

    private static SignalStrength signal(CellSignalStrength strength) {
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(strength)).build();
    }

    @Test
    public void theSignalIsRatedOnItsOwnScaleWhileTrackingRuns() throws Exception {
        signIn();
        checkIn();
        ServiceController<TrackingService> tracking = Robolectric.buildService(TrackingService.class,
                new Intent(app, TrackingService.class)).create().startCommand(0, 1).startCommand(0, 2);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // This GSM reading of -51 dBm is rated "Excellent".
        telephony.setSignalStrength(signal(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-51).build())); // 31 asu
        assertEquals("Excellent", PreferenceUtils.getlatestSignalStatus(app));
        // An unavailable RSSI is rated "NA".
        telephony.setSignalStrength(signal(CellSignalStrengthGsmBuilder.newBuilder().setRssi(CellInfo.UNAVAILABLE).build())); // 99
        assertEquals("NA", PreferenceUtils.getlatestSignalStatus(app));
        // A CDMA reading is rated on its own scale, here as "Very Good".
        telephony.setSignalStrength(signal(new CellSignalStrengthCdma(-85, -90, -85, -90, 8)));
        assertEquals("Very Good", PreferenceUtils.getlatestSignalStatus(app));

        // Once the service is destroyed, signal changes no longer reach the preference, which
        // keeps its last rating.
        tracking.destroy();
        telephony.setSignalStrength(signal(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-51).build()));
        assertEquals("Very Good", PreferenceUtils.getlatestSignalStatus(app));
    }

    @Test
    public void aGpsChangeRaisesTheNotificationAndPostsTheStatus() throws Exception {
        startTracking();
        // GPS is switched off and the provider change is broadcast, as the system would on a real
        // change.
        setGps(false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        await(() -> !server.stored("gps").isEmpty());
        // The server receives the GPS status as "Off".
        assertEquals("Off", server.stored("gps").get(0).get("GPS").getAsString());
        // The warning is notification id 101 with no tag.
        Notification warning = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertEquals("GPS not enabled!", warning.extras.getString(Notification.EXTRA_TITLE));
    }
}
