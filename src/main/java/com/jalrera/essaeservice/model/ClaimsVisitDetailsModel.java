/*
 * Wraps the visit-details response: Gson maps the "MeetingDetails" array to
 * ClaimsVisitDetailsDataModel entries and keeps the Success code and the Msg text beside them.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClaimsVisitDetailsModel {

	/**
	 * Stays null, not empty, when the response has no MeetingDetails key, so check for null before
	 * iterating.
	 */
	@Expose
	@SerializedName( "MeetingDetails" )
	private List<ClaimsVisitDetailsDataModel> meetingDetails = null;

	@Expose
	@SerializedName( "Success" )
	private Integer success = null;

	@Expose
	@SerializedName( "Msg" )
	private String errorMsg = null;

	public String getErrorMsg() {
		return errorMsg;
	}

	public List<ClaimsVisitDetailsDataModel> getMeetingDetails() {
		return meetingDetails;
	}

	public Integer getSuccess() {
		return success;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setMeetingDetails(List<ClaimsVisitDetailsDataModel> meetingDetails) {
		this.meetingDetails = meetingDetails;
	}

	public void setSuccess(Integer success) {
		this.success = success;
	}

}
