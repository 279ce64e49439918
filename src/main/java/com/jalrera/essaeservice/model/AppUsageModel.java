/*
 * Holds one app-usage record for a user, mapped to JSON by Gson through the @SerializedName keys,
 * with every value carried as a String, plus a seven-argument constructor and getters and setters
 * to read and change it.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUsageModel {

	@Expose
	@SerializedName( "PackageName" )
	private String PackageName = null;

	@Expose
	@SerializedName( "TimeSpentOnCalls" )
	private String TimeSpentOnCalls = null;

	@Expose
	@SerializedName( "NetworkUsage" )
	private String NetworkUsage = null;

	@Expose
	@SerializedName( "LastUsed" )
	private String LastUsed = null;

	@Expose
	@SerializedName( "TimeSpentOnApps" )
	private String TimeSpentOnApps = null;

	@Expose
	@SerializedName( "UserId" )
	private String UserId = null;

    private String appName = null;

	/**
	 * Assigns the arguments in declared order, so swapping two String arguments at a call site
	 * still compiles but stores the values in the wrong fields.
	 */
	public AppUsageModel(String PackageName, String TimeSpentOnCalls, String NetworkUsage, String LastUsed, String TimeSpentOnApps, String UserId, String appName) {
		this.PackageName = PackageName;
		this.TimeSpentOnCalls = TimeSpentOnCalls;
		this.NetworkUsage = NetworkUsage;
		this.LastUsed = LastUsed;
		this.TimeSpentOnApps = TimeSpentOnApps;
		this.UserId = UserId;
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public String getLastUsed() {
		return LastUsed;
	}

	public String getNetworkUsage() {
		return NetworkUsage;
	}

	public String getPackageName() {
		return PackageName;
	}

	public String getTimeSpentOnApps() {
		return TimeSpentOnApps;
	}

	public String getTimeSpentOnCalls() {
		return TimeSpentOnCalls;
	}

	public String getUserId() {
		return UserId;
	}

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLastUsed(String LastUsed) {
		this.LastUsed = LastUsed;
	}

	public void setNetworkUsage(String NetworkUsage) {
		this.NetworkUsage = NetworkUsage;
	}

	public void setPackageName(String PackageName) {
		this.PackageName = PackageName;
	}

	public void setTimeSpentOnApps(String TimeSpentOnApps) {
		this.TimeSpentOnApps = TimeSpentOnApps;
	}

	public void setTimeSpentOnCalls(String TimeSpentOnCalls) {
		this.TimeSpentOnCalls = TimeSpentOnCalls;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}
}
