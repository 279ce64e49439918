/*
 * Wraps a leave-list reply: Gson fills the list of LeaveDataModel records from "data", the message
 * from "Msg" and the status code from "Success".
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaveModel {
    @SerializedName("data")
    @Expose
    private List<LeaveDataModel> data = null;
    /**
     * The explicit null initializers match Java's default, so a reply lacking these keys leaves
     * them null either way.
     */
    @SerializedName("Msg")
    @Expose
    private String errorMsg = null;
    @SerializedName("Success")
    @Expose
    private Integer success;

    public List<LeaveDataModel> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setData(List<LeaveDataModel> data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }
}
