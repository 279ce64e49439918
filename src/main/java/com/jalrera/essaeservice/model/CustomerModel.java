/*
 * Wraps the customer-list response, mapping "data" to CustomerDataModel entries beside Msg and
 * Success.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerModel {

	@Expose
	@SerializedName( "data" )
	private List<CustomerDataModel> data = null;

	@Expose
	@SerializedName( "Msg" )
	private String errorMsg = null;

	/**
	 * Success is a String here, unlike the Integer in the other wrappers; Gson turns a JSON number
	 * 1 into the text "1", so compare it as a string.
	 */
	@Expose
	@SerializedName( "Success" )
	private String success = null;

	public List<CustomerDataModel> getData() {
		return data;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getSuccess() {
		return success;
	}

	public void setData(List<CustomerDataModel> data) {
		this.data = data;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

}
