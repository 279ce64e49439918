/*
 * Wraps a product-list reply, mapping "data" to ProductsDataModel entries, "Msg" to a message and
 * "Success" to a status code.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsModel {

    /**
     * Stays null when "data" is absent, which differs from an empty list sent as []; callers need
     * to handle both cases.
     */
    @Expose
    @SerializedName("data")
    private List<ProductsDataModel> data = null;

    @Expose
    @SerializedName("Msg")
    private String errorMsg;

    @Expose
    @SerializedName("Success")
    private Integer success;

    public List<ProductsDataModel> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setData(List<ProductsDataModel> data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }
}
