/*
 * Describes one row of a lead's history as decoded by Gson, with every value kept as the raw
 * string from the JSON, including dates, IDs and the attachment reference.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeadsHistoryDataModel {
    @SerializedName("AssignedToFullName")
    @Expose
    private String assignedToFullName;
    @SerializedName("Attachment")
    @Expose
    private String attachment;
    /**
     * Dates here are plain strings, so no parsing or format check happens on decoding; any
     * conversion is left to whoever reads them.
     */
    @SerializedName("FollowUpDate")
    @Expose
    private String followUpDate;
    @SerializedName("HistoryID")
    @Expose
    private String historyID;
    /**
     * The key "JCOnDate" maps to the field jCOnDate; Gson matches on the annotated key, not the
     * field name, so the lower-case start has no effect on decoding.
     */
    @SerializedName("JCOnDate")
    @Expose
    private String jCOnDate;

    @SerializedName("LeadID")
    @Expose
    private String leadID;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("StatusName")
    @Expose
    private String statusName;
    @SerializedName("UpdatedBy")
    @Expose
    private String updatedBy;

    public String getAssignedToFullName() {
        return assignedToFullName;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public String getHistoryID() {
        return historyID;
    }

    public String getJCOnDate() {
        return jCOnDate;
    }

    public String getLeadID() {
        return leadID;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setAssignedToFullName(String assignedToFullName) {
        this.assignedToFullName = assignedToFullName;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setFollowUpDate(String followUpDate) {
        this.followUpDate = followUpDate;
    }

    public void setHistoryID(String historyID) {
        this.historyID = historyID;
    }

    public void setJCOnDate(String jCOnDate) {
        this.jCOnDate = jCOnDate;
    }

    public void setLeadID(String leadID) {
        this.leadID = leadID;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }
}
