/*
 * Wraps a status-list reply, which uses the key "StatusList" rather than "data" and carries no
 * message, only the list and a "Success" code.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusModel {

    /**
     * Null when "StatusList" is absent from the reply.
     */
    @SerializedName("StatusList")
    @Expose
    private List<StatusDataModel> statusList = null;
    @SerializedName("Success")
    @Expose
    private Integer success;

    public List<StatusDataModel> getStatusList() {
        return statusList;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setStatusList(List<StatusDataModel> statusList) {
        this.statusList = statusList;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }
}
