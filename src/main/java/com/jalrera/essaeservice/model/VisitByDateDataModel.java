/*
 * One Gson-mapped row of visit data: a date and a distance, both kept as strings exactly as they
 * appear under the OnDate and Distance keys.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitByDateDataModel {

    @SerializedName("OnDate")
    @Expose
    private String onDate;
    @SerializedName("Distance")
    @Expose
    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

}
