/*
 * Wraps the monthly claims response: Gson puts the "data" array into a list of
 * ClaimMonthlyDataModel and keeps the Success flag and the Msg text beside it.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClaimMonthlyModel {

	@Expose
	@SerializedName( "data" )
	private List<ClaimMonthlyDataModel> data = null;

	/**
	 * Null when the key is absent, so unboxing it for an int comparison throws
	 * NullPointerException.
	 */
	@Expose
	@SerializedName( "Success" )
	private Integer success = null;

	@Expose
	@SerializedName( "Msg" )
	private String message = null;

	public List<ClaimMonthlyDataModel> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public Integer getSuccess() {
		return success;
	}

	public void setData(List<ClaimMonthlyDataModel> data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(Integer success) {
		this.success = success;
	}

}
