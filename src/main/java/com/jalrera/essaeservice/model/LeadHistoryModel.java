/*
 * Holds one decoded reply of a lead-history request: Gson maps the JSON keys "data", "Msg" and
 * "Success" onto a list of LeadsHistoryDataModel rows, a message string and a status code.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeadHistoryModel {

    /**
     * Stays null when the reply has no "data" key, so callers should check it before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<LeadsHistoryDataModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String errorMessage;
    @SerializedName("Success")
    @Expose
    private Integer success;

    public List<LeadsHistoryDataModel> getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setData(List<LeadsHistoryDataModel> data) {
        this.data = data;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }
}
