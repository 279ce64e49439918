package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A Gson-mapped response with a success code, a message and a list of per-date visit rows.
 */
public class VisitByDateModel {

    @SerializedName("Success")
    @Expose
    private Integer success;
    /**
     * Mapped from the JSON key Message even though the field is named errorMessage.
     */
    @SerializedName("Message")
    @Expose
    private String errorMessage;
    /**
     * It stays null, not empty, when the Details key is absent, so callers must check for null
     * before iterating.
     */
    @SerializedName("Details")
    @Expose
    private List<VisitByDateDataModel> visitDetails = null;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public List<VisitByDateDataModel> getVisitDetails() {
        return visitDetails;
    }

    public void setVisitDetails(List<VisitByDateDataModel> visitDetails) {
        this.visitDetails = visitDetails;
    }

}
