/*
 * Wraps a leave-type list reply, mapping "data" to LeaveTypeDataModel entries, "Msg" to a message
 * and "Success" to a status code.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaveTypeModel {
    /**
     * The field is named Msg with a capital M, so setMsg assigns it without "this." because the
     * parameter msg differs in case and does not shadow it.
     */
    @SerializedName("Msg")
    @Expose
    private String Msg;
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<LeaveTypeDataModel> data = null;

    public List<LeaveTypeDataModel> getData() {
        return data;
    }

    public String getMsg() {
        return Msg;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setData(List<LeaveTypeDataModel> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }
}
