/*
 * Calls SyncAdapter.onPerformSync directly, on a thread of its own, with the
 * SYNC_ADAPTER_PURPOSE_KEY extra choosing what is synced. One test points the server address at a
 * port nothing listens on. It checks that the failure is counted as one IO exception and that the
 * queued location stays in the database. The other test makes an app appear used after check-in
 * through Robolectric's package and usage-stats shadows, then reads the usage record the server
 * stored.
 */
package com.jalrera.essaeservice.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrera.essaeservice.AppTestBase;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.UserLocDataModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.List;

public class SyncAdapterTest extends AppTestBase {

    private final Account account = new Account("Essae Services", "com.jalrera.essaeservice");

    @Test
    public void anOfflineDataSyncThatCannotReachTheServerKeepsTheQueuedCoordinates() throws Exception {
        // A sync that reaches it uploads them (TrackingServiceTest, from the request TrackingService makes).
        signIn();
        OfflineDatabase db = new OfflineDatabase(app);
        // One queued location for user 1, stamped with the current time.
        db.addUserLocToDbWhenUserisOffline(new UserLocDataModel("1", "77.5946", "12.9716", "80%", "Good", "NA", "NA", "NA", "NA",
                "No", "Still", "31", "WIFI", String.valueOf(System.currentTimeMillis())));
        Bundle extras = new Bundle();
        // Manual and expedited are the flags a user-requested, run-now sync carries from
        // ContentResolver.requestSync.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extras.putString("SYNC_ADAPTER_PURPOSE_KEY", "SYNC_ADAPTER_FLAG_FOR_OFFLINE_DATA_SYNC");

        // Points essae.server at a local port that was free a moment ago and now has no listener,
        // so the upload cannot connect.
        System.setProperty("essae.server", "http://127.0.0.1:" + closedPort());
        SyncResult failed = sync(extras);
        // The failed upload is counted as exactly one IO exception, and the location fix is still
        // queued for a later sync.
        assertEquals(1, failed.stats.numIoExceptions);
        assertEquals(1, db.getUserLocCount());
    }

    @Test
    public void aPeriodicUsageDataSyncSendsTheAppsUsedSinceCheckIn() throws Exception {
        signIn();
        checkIn();
        // Anchors the usage entry below: first seen 1000 ms ago, last used 500 ms ago (now - 500),
        // 600000 ms in the foreground.
        long now = System.currentTimeMillis();
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.name = "Maps";
        // Installed so the package manager knows the package that the usage entry names.
        shadowOf(app.getPackageManager()).installPackage(maps);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.maps").setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                .setLastTimeUsed(now - 500).setTotalTimeInForeground(600000).build());
        Bundle extras = new Bundle();
        extras.putString("SYNC_ADAPTER_PURPOSE_KEY", "SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC");

        sync(extras);

        List<JsonObject> stored = server.stored("usage");
        assertEquals(1, stored.size());
        // AppInfo holds the app list as a JSON string, so it is parsed a second time into an
        // array.
        JsonArray apps = new JsonParser().parse(stored.get(0).get("AppInfo").getAsString()).getAsJsonArray();
        assertEquals(1, apps.size());
        JsonObject used = apps.get(0).getAsJsonObject();
        assertEquals("com.example.maps", used.get("PackageName").getAsString());
        assertEquals("600000", used.get("TimeSpentOnApps").getAsString());
        // Times come back as strings of milliseconds, the foreground total and the last-use stamp
        // unchanged.
        assertEquals(String.valueOf(now - 500), used.get("LastUsed").getAsString());
        assertEquals("1", used.get("UserId").getAsString());
    }

    /** The sync manager runs the adapter on a thread of its own. */
    private SyncResult sync(Bundle extras) throws InterruptedException {
        SyncResult result = new SyncResult();
        SyncAdapter adapter = new SyncAdapter(app);
        // The provider client is null. join waits for onPerformSync to return, so the stats in
        // result are final when read.
        Thread thread = new Thread(() -> adapter.onPerformSync(account, extras, "com.jalrera.essaeservice.provider", null, result));
        thread.start();
        thread.join();
        return result;
    }

    /**
     * Binding to port 0 lets the system pick a free port. Closing the socket on return leaves that
     * port without a listener, so connections to it are refused.
     */
    private static int closedPort() throws Exception {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
