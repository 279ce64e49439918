/*
 * Holds the subscription state returned for a user, decoded by Gson: version strings for the app
 * and admin app, a session value, an enable status, and the number of days left.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionModel {
    /**
     * Version values are strings, so comparing them needs explicit parsing; plain string
     * comparison would order "10" before "9".
     */
    @SerializedName("AdminAppVersion")
    @Expose
    private String adminAppVersion;
    @SerializedName("AppSession")
    @Expose
    private String appSession;
    @SerializedName("AppVersion")
    @Expose
    private String appVersion;
    /**
     * Boxed Integer, so an absent "DaysLeft" is null rather than 0, and unboxing it for arithmetic
     * or comparison throws a NullPointerException.
     */
    @SerializedName("DaysLeft")
    @Expose
    private Integer daysLeft;
    /**
     * EnableStatus is kept as sent, as text, not as a boolean.
     */
    @SerializedName("EnableStatus")
    @Expose
    private String enableStatus;
    @SerializedName("UserId")
    @Expose
    private String userId;

    public String getAdminAppVersion() {
        return adminAppVersion;
    }

    public String getAppSession() {
        return appSession;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Integer getDaysLeft() {
        return daysLeft;
    }

    public String getEnableStatus() {
        return enableStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setAdminAppVersion(String adminAppVersion) {
        this.adminAppVersion = adminAppVersion;
    }

    public void setAppSession(String appSession) {
        this.appSession = appSession;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDaysLeft(Integer daysLeft) {
        this.daysLeft = daysLeft;
    }

    public void setEnableStatus(String enableStatus) {
        this.enableStatus = enableStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
