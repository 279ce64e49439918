/*
 * Maps just the Success and Msg keys of a JSON response; Gson skips any other keys in the body,
 * and Success is null if its key is missing.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommRespModel {

	@Expose
	@SerializedName( "Success" )
	private Integer success = null;

	@Expose
	@SerializedName( "Msg" )
	private String msg = null;

	public String getMsg() {
		return msg;
	}

	public Integer getSuccess() {
		return success;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSuccess(Integer success) {
		this.success = success;
	}

}
