/*
 * A Gson-mapped response holding a list of purposes, a success code and a message.
 */
package com.jalrera.essaeservice.model.dbModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurposeListResModel {
    @SerializedName("PurposeList")
    private List<PurposeList> purposeList;
    /**
     * A primitive int, so a missing Success key reads as 0.
     */
    @SerializedName("Success")
    private int success;

    @SerializedName("Msg")
    @Expose
    private String msg;

    public List<PurposeList> getPurposeList() {
        return purposeList;
    }

    public void setPurposeList(List<PurposeList> purposeList) {
        this.purposeList = purposeList;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
