package com.jalrera.essaeservice.sync;

import android.accounts.Account;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrera.essaeservice.database.OfflineDatabase;
import com.jalrera.essaeservice.model.AppUsageModel;
import com.jalrera.essaeservice.model.UsageStatsWrapper;
import com.jalrera.essaeservice.model.UserLocDataModel;
import com.jalrera.essaeservice.retrofitapi.ApiUtils;
import com.jalrera.essaeservice.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Sync adapter of the account com.jalrera.essaeservice on com.jalrera.essaeservice.provider. The
 * extra SYNC_ADAPTER_PURPOSE_KEY says what to send:
 * - SYNC_ADAPTER_FLAG_FOR_OFFLINE_DATA_SYNC and SYNC_ADAPTER_FLAG_FOR_BELOW_LOLOIPO (TrackingService)
 * upload the coordinates queued offline, as SyncActivity does by hand, and delete them on a 2xx;
 * - SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC (the periodic sync set at check-in) uploads the day's
 * time in each app used since the check-in (the daily usage statistics), as a JSON array of
 * AppUsageModel in the field AppInfo (the calls and network figures are not measured: "NA").
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context) {
        super(context, true);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        try {
            switch (extras.getString("SYNC_ADAPTER_PURPOSE_KEY", "")) {
                case "SYNC_ADAPTER_FLAG_FOR_OFFLINE_DATA_SYNC":
                case "SYNC_ADAPTER_FLAG_FOR_BELOW_LOLOIPO":
                    postOfflineCoordinates();
                    break;
                case "SYNC_ADAPTER_FLAG_FOR_USAGE_DATA_SYNC":
                    postAppUsage();
                    break;
            }
        } catch (IOException e) {
            syncResult.stats.numIoExceptions++;
        }
    }

    private void postOfflineCoordinates() throws IOException {
        OfflineDatabase offlineDatabase = new OfflineDatabase(getContext());
        ArrayList<UserLocDataModel> userLocDataModels = offlineDatabase.getUserLocFromDb();
        if (!userLocDataModels.isEmpty() && ApiUtils.
                getAPIService("https://sync-api.example/fieldservice/api/user/PostSaveOfflineCords/").
                postOfflineCoordinatesToTheServer(new Gson().toJson(userLocDataModels),
                        PreferenceUtils.getUserIdFromThePreference(getContext())).execute().isSuccessful()) {
            offlineDatabase.deleteLocFromDb(userLocDataModels.size());
        }
    }

    private void postAppUsage() throws IOException {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        PackageManager packageManager = getContext().getPackageManager();
        ArrayList<UsageStatsWrapper> usageStatsWrappers = new ArrayList<>();
        for (UsageStats usageStats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                PreferenceUtils.getTodayCheckInTimeStamp(getContext()), System.currentTimeMillis())) {
            if (usageStats.getTotalTimeInForeground() > 0) {
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(usageStats.getPackageName(), 0);
                    usageStatsWrappers.add(new UsageStatsWrapper(usageStats, packageManager.getApplicationIcon(applicationInfo),
                            packageManager.getApplicationLabel(applicationInfo).toString()));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace(); //uninstalled since
                }
            }
        }
        Collections.sort(usageStatsWrappers);

        ArrayList<AppUsageModel> appUsageModels = new ArrayList<>();
        for (UsageStatsWrapper usageStatsWrapper : usageStatsWrappers) {
            UsageStats usageStats = usageStatsWrapper.getUsageStats();
            appUsageModels.add(new AppUsageModel(usageStats.getPackageName(), "NA", "NA",
                    String.valueOf(usageStats.getLastTimeUsed()), String.valueOf(usageStats.getTotalTimeInForeground()),
                    PreferenceUtils.getUserIdFromThePreference(getContext()), usageStatsWrapper.getAppName()));
        }
        if (!appUsageModels.isEmpty()) {
            ApiUtils.getAPIService("https://sync-api.example/fieldservice/api/user/PostUserAppUsage/").
                    postUserAppUsage(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(appUsageModels)).execute();
        }
    }
}
