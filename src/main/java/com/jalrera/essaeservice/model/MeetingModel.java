/*
 * Describes one meeting as decoded by Gson, holding who and where it is, its date, time, purpose
 * and status, and also the reply's own "Msg" and "Success" values in the same flat object. Every
 * value except Success is a string, including the coordinates. It implements Serializable, so a
 * whole instance can be written with Java serialization, which works because all of its fields are
 * String or Integer.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeetingModel implements Serializable {
    @SerializedName("FullName")
    @Expose
    private String fullName;
    /**
     * Latitude and Longitude are capitalised fields, so their setters assign them without "this.";
     * the parameters latitude and longitude differ in case and do not shadow them.
     */
    @SerializedName("Latitude")
    @Expose
    private String Latitude;
    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("Longitude")
    @Expose
    private String Longitude;
    /**
     * The JSON key "Contact" is read into a field called phone, exposed through getPhone and
     * setPhone.
     */
    @SerializedName("Contact")
    @Expose
    private String phone;
    @SerializedName("MOT")
    @Expose
    private String mOT;
    @SerializedName("MeetingID")
    @Expose
    private String meetingID;
    @SerializedName("Msg")
    @Expose
    private String msg;
    @SerializedName("OnDate")
    @Expose
    private String onDate;
    @SerializedName("OnTime")
    @Expose
    private String onTime;
    @SerializedName("Purpose")
    @Expose
    private String purpose;
    @SerializedName("Status")
    @Expose
    private String status;
    /**
     * Boxed Integer; when the reply omits "Success" this stays null, and unboxing it throws a
     * NullPointerException.
     */
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("UserId")
    @Expose
    private String userId;

    public String getFullName() {
        return fullName;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getMOT() {
        return mOT;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getMsg() {
        return msg;
    }

    public String getOnDate() {
        return onDate;
    }

    public String getOnTime() {
        return onTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getStatus() {
        return status;
    }

    public Integer getSuccess() {
        return success;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * getmOT and getMOT return the same mOT field, and setmOT and setMOT both write it, so either
     * pair can be used and a Gson-decoded value shows through both.
     */
    public String getmOT() {
        return mOT;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setMOT(String mOT) {
        this.mOT = mOT;
    }

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setmOT(String mOT) {
        this.mOT = mOT;
    }
}
