/*
 * Bundles one location sample with its device context: coordinates, user ID, battery strength and
 * temperature, mobile network and network type, place text, meeting ID, start and end points, a
 * mock-location marker and user activity, all as strings. It has no Gson annotations and is filled
 * through its thirteen-argument constructor, then read back field by field through getters. Since
 * everything is a string, numbers such as coordinates and battery values are kept as text and need
 * parsing by whoever consumes them.
 */
package com.jalrera.essaeservice.model;

public class TempLocCacheModel {
    /**
     * Fields start as null, and the constructor assigns every one of them, so they stay null only
     * when a null argument is passed.
     */
    private String Latitude = null;
    private String Longitude = null;
    private String UserId = null;
    private String BatteryStrength = null;
    private String MobileNetwork = null;
    private String Location = null;
    private String MeetingID = null;
    private String StartPoint = null;
    private String EndPoint = null;
    private String MockLocation = null;
    private String UserActivity = null;
    private String BatteryTemp = null;
    private String NetworkType = null;

    /**
     * Parameter order is userId, longitude, latitude, so longitude comes before latitude; both are
     * String, so swapping them compiles yet silently misfiles a coordinate, e.g. passing ("u1",
     * "12.97", "77.59", ...) stores 12.97 as Longitude.
     */
    public TempLocCacheModel(String userId, String longitude, String latitude, String batteryStrength, String mobileNetwork, String location, String meetingID, String startPoint,
                             String endPoint, String mockLocation, String userActivity, String batteryTemp, String networkType) {
        // Field names start with a capital letter, so these assignments need no "this." since the
        // lower-case parameters do not shadow them.
        UserId = userId;
        Longitude = longitude;
        Latitude = latitude;
        BatteryStrength = batteryStrength;
        MobileNetwork = mobileNetwork;
        Location = location;
        MeetingID = meetingID;
        StartPoint = startPoint;
        EndPoint = endPoint;
        MockLocation = mockLocation;
        UserActivity = userActivity;
        BatteryTemp = batteryTemp;
        NetworkType = networkType;
    }

    public String getBatteryStrength() {
        return BatteryStrength;
    }

    public String getBatteryTemp() {
        return BatteryTemp;
    }

    public String getEndPoint() {
        return EndPoint;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLocation() {
        return Location;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getMeetingID() {
        return MeetingID;
    }

    public String getMobileNetwork() {
        return MobileNetwork;
    }

    public String getMockLocation() {
        return MockLocation;
    }

    public String getNetworkType() {
        return NetworkType;
    }

    public String getStartPoint() {
        return StartPoint;
    }

    public String getUserActivity() {
        return UserActivity;
    }

    public String getUserId() {
        return UserId;
    }

    public void setBatteryStrength(String batteryStrength) {
        BatteryStrength = batteryStrength;
    }

    public void setBatteryTemp(String batteryTemp) {
        BatteryTemp = batteryTemp;
    }

    public void setEndPoint(String endPoint) {
        EndPoint = endPoint;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setMeetingID(String meetingID) {
        MeetingID = meetingID;
    }

    public void setMobileNetwork(String mobileNetwork) {
        MobileNetwork = mobileNetwork;
    }

    public void setMockLocation(String mockLocation) {
        MockLocation = mockLocation;
    }

    public void setNetworkType(String networkType) {
        NetworkType = networkType;
    }

    public void setStartPoint(String startPoint) {
        StartPoint = startPoint;
    }

    public void setUserActivity(String userActivity) {
        UserActivity = userActivity;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
