/*
 * A Gson-mapped record of one location report. It holds the user, coordinates, battery, network,
 * meeting route points, mock-location flag, activity and timestamp, all kept as strings. It is
 * built with a single positional constructor, and every field also has a getter and a setter for
 * later changes.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLocDataModel {

    @SerializedName("UserId")
    @Expose
    private String userId;
    /**
     * Longitude is declared, and taken by the constructor, before latitude. Callers passing
     * coordinates in latitude, longitude order would swap them without any error.
     */
    @SerializedName("Longitude")
    @Expose
    private String longitude;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("BatteryStrength")
    @Expose
    private String batteryStrength;
    @SerializedName("MobileNetwork")
    @Expose
    private String mobileNetwork;
    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("MeetingID")
    @Expose
    private String meetingID;
    @SerializedName("StartPoint")
    @Expose
    private String startPoint;
    @SerializedName("EndPoint")
    @Expose
    private String endPoint;
    /**
     * Kept as a String, not a boolean, so its JSON value is whatever text the caller sets.
     */
    @SerializedName("MockLocation")
    @Expose
    private String mockLocation;
    @SerializedName("UserActivity")
    @Expose
    private String userActivity;
    @SerializedName("BatteryTemp")
    @Expose
    private String batteryTemp;
    @SerializedName("NetworkType")
    @Expose
    private String networkType;
    /**
     * The timestamp is stored as text, so nothing here checks its format or that it is a number.
     */
    @SerializedName("UnixTimeStamp")
    @Expose
    private String unixTimeStamp;

    /**
     * Every argument is a String in one fixed order: user, longitude, latitude, battery strength,
     * mobile network, location, meeting, start, end, mock flag, activity, battery temperature,
     * network type, timestamp. Because the types are all the same, the compiler cannot catch two
     * swapped arguments. The order here differs from the order of the getters below.
     */
    public UserLocDataModel(String userId, String longitude, String latitude, String batteryStrength, String mobileNetwork, String location, String meetingID, String startPoint, String endPoint, String mockLocation, String userActivity, String batteryTemp, String networkType, String unixTimeStamp) {
        this.userId = userId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.batteryStrength = batteryStrength;
        this.mobileNetwork = mobileNetwork;
        this.location = location;
        this.meetingID = meetingID;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.mockLocation = mockLocation;
        this.userActivity = userActivity;
        this.batteryTemp = batteryTemp;
        this.networkType = networkType;
        this.unixTimeStamp = unixTimeStamp;
    }

    public String getBatteryStrength() {
        return batteryStrength;
    }

    public void setBatteryStrength(String batteryStrength) {
        this.batteryStrength = batteryStrength;
    }

    public String getBatteryTemp() {
        return batteryTemp;
    }

    public void setBatteryTemp(String batteryTemp) {
        this.batteryTemp = batteryTemp;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public String getMobileNetwork() {
        return mobileNetwork;
    }

    public void setMobileNetwork(String mobileNetwork) {
        this.mobileNetwork = mobileNetwork;
    }

    public String getMockLocation() {
        return mockLocation;
    }

    public void setMockLocation(String mockLocation) {
        this.mockLocation = mockLocation;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getUnixTimeStamp() {
        return unixTimeStamp;
    }

    public void setUnixTimeStamp(String unixTimeStamp) {
        this.unixTimeStamp = unixTimeStamp;
    }

    public String getUserActivity() {
        return userActivity;
    }

    public void setUserActivity(String userActivity) {
        this.userActivity = userActivity;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
