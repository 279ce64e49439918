/*
 * Wraps a mode-of-travel list reply, mapping "data" to ModeOfTravelDataModel entries, "Msg" to an
 * error message and "Success" to a status code.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModeOfTravelModel {
    /**
     * data and errorMessage start null and stay null when the reply omits their keys, so check
     * both before use.
     */
    @SerializedName("data")
    @Expose
    private List<ModeOfTravelDataModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String errorMessage = null;
    @SerializedName("Success")
    @Expose
    private Integer success;

    public List<ModeOfTravelDataModel> getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setData(List<ModeOfTravelDataModel> data) {
        this.data = data;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }
}
