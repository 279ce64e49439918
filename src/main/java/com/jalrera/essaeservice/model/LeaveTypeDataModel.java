/*
 * One leave type, an integer ID and its text, filled by Gson from "TypeID" and "Type" or built
 * through the constructor.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaveTypeDataModel {
    @SerializedName("TypeID")
    @Expose
    private Integer leaveTypeId;
    @SerializedName("Type")
    @Expose
    private String leaveType;

    /**
     * With no no-argument constructor, Gson decodes this class by allocating the object without
     * running this constructor and then setting the fields directly.
     */
    public LeaveTypeDataModel(Integer leaveTypeId, String leaveType) {
        this.leaveTypeId = leaveTypeId;
        this.leaveType = leaveType;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public Integer getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public void setLeaveTypeId(Integer leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }
}
