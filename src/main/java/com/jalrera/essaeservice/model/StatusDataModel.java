/*
 * One status option, its display text from "Status" and its integer ID from "StatusID", as decoded
 * by Gson.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusDataModel {
    @SerializedName("Status")
    @Expose
    private String status;
    /**
     * Boxed, so a missing "StatusID" leaves it null instead of 0.
     */
    @SerializedName("StatusID")
    @Expose
    private Integer statusID;

    public String getStatus() {
        return status;
    }

    public Integer getStatusID() {
        return statusID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusID(Integer statusID) {
        this.statusID = statusID;
    }
}
