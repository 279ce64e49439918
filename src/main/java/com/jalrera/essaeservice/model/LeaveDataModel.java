/*
 * Holds one leave record decoded by Gson, pairing a numeric day count with string dates, IDs,
 * status, type and remarks as they arrive in the JSON.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaveDataModel {
    /**
     * Boxed Integer, so a missing or null "DaysOnLeave" leaves this null, and unboxing it into an
     * int then throws a NullPointerException.
     */
    @SerializedName("DaysOnLeave")
    @Expose
    private Integer daysOnLeave;
    /**
     * FromDate and ToDate are stored as received with no parsing, and nothing here checks that
     * DaysOnLeave agrees with the span between them.
     */
    @SerializedName("FromDate")
    @Expose
    private String fromDate;
    @SerializedName("LeaveID")
    @Expose
    private String leaveID;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    /**
     * Status and Type are free strings, not enums, so an unexpected value from the server is
     * stored as is rather than rejected.
     */
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("ToDate")
    @Expose
    private String toDate;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("UserId")
    @Expose
    private String userId;

    public Integer getDaysOnLeave() {
        return daysOnLeave;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getLeaveID() {
        return leaveID;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }

    public String getToDate() {
        return toDate;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setDaysOnLeave(Integer daysOnLeave) {
        this.daysOnLeave = daysOnLeave;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setLeaveID(String leaveID) {
        this.leaveID = leaveID;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
