/*
 * Pairs an app's UsageStats with its icon and display name so that a list of them can be sorted.
 * compareTo orders entries with stats by last-used time, newest first, and puts entries whose
 * stats are null after all the others.
 */
package com.jalrera.essaeservice.model;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

// Wrapper class around UsageStats to make it comparable (so that we can sort it)
public final class UsageStatsWrapper implements Comparable<UsageStatsWrapper> {
    private final UsageStats usageStats;
    @NonNull
    private final Drawable appIcon;
    @NonNull
    private final String appName;

    public UsageStatsWrapper(UsageStats usageStats, @NonNull final Drawable appIcon, @NonNull final String appName) {
        this.usageStats = usageStats;
        this.appIcon = appIcon;
        this.appName = appName;
    }

    @Override
    @SuppressLint("NewApi")
    public int compareTo(@NonNull final UsageStatsWrapper usageStatsWrapper) {
        if (this.usageStats == null && usageStatsWrapper.getUsageStats() != null) {
            return 1;
        } else if (usageStatsWrapper.getUsageStats() == null && this.usageStats != null) {
            return -1;
        } else if (usageStatsWrapper.getUsageStats() == null && this.usageStats == null) {
            return 0;
        } else {
            long firstTime = usageStatsWrapper.getUsageStats().getLastTimeUsed();
            long secondTime = this.usageStats.getLastTimeUsed();
            // The other side's time is compared with this one, which reverses the usual order. For
            // example, this=200 and other=100 gives -1, so the more recently used entry sorts
            // first.
            return (firstTime < secondTime ? -1 : (firstTime == secondTime ? 0 : 1));
        }
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public UsageStats getUsageStats() {
        return usageStats;
    }
}
