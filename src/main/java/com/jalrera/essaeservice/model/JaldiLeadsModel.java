/*
 * Wraps the leads response: Gson maps "data" to JaldiLeadsDataModel entries and keeps Success and
 * Msg beside them.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JaldiLeadsModel {

	@Expose
	@SerializedName( "data" )
	private List<JaldiLeadsDataModel> data = null;

	@Expose
	@SerializedName( "Success" )
	private Integer success = null;

	/**
	 * Has no explicit initializer, which for a reference field means null, the same as the fields
	 * above; it stays null when Msg is absent.
	 */
	@Expose
	@SerializedName( "Msg" )
	private String errorMessage;

	public List<JaldiLeadsDataModel> getData() {
		return data;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Integer getSuccess() {
		return success;
	}

	public void setData(List<JaldiLeadsDataModel> data) {
		this.data = data;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setSuccess(Integer success) {
		this.success = success;
	}


}
