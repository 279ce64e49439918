/*
 * Holds one lead record read from JSON by Gson, with every key mapped to a String field and plain
 * getters and setters around them.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JaldiLeadsDataModel {

	/**
	 * Dates arrive as whatever text the server sends; nothing here parses or checks their format.
	 */
	@Expose
	@SerializedName( "AddedOn" )
	private String addedOn = null;

	/**
	 * Typed String, so Gson stores a numeric LeadID sent as 7 as "7"; sorting or comparing these
	 * ids as strings puts "10" before "7".
	 */
	@Expose
	@SerializedName( "LeadID" )
	private String leadID = null;

	@Expose
	@SerializedName( "LeadMobile" )
	private String leadMobile = null;

	@Expose
	@SerializedName( "AddedBy" )
	private String addedBy = null;

	@Expose
	@SerializedName( "Status" )
	private String status = null;

	@Expose
	@SerializedName( "Address" )
	private String address = null;

	@Expose
	@SerializedName( "LeadName" )
	private String leadName = null;

	@Expose
	@SerializedName( "AssignedToUser" )
	private String assignedToUser = null;

	/**
	 * The JSON key here is "UserID" with a capital D, while AppUsageModel and
	 * ClaimsVisitDetailsDataModel bind "UserId"; keys match case-sensitively, so the two spellings
	 * are not interchangeable.
	 */
	@Expose
	@SerializedName( "UserID" )
	private String userID = null;

	public String getAddedBy() {
		return addedBy;
	}

	public String getAddedOn() {
		return addedOn;
	}

	public String getAddress() {
		return address;
	}

	public String getAssignedToUser() {
		return assignedToUser;
	}

	public String getLeadID() {
		return leadID;
	}

	public String getLeadMobile() {
		return leadMobile;
	}

	public String getLeadName() {
		return leadName;
	}

	public String getStatus() {
		return status;
	}

	public String getUserID() {
		return userID;
	}

	public void setAddedBy(String addedBy) {
		this.addedBy = addedBy;
	}

	public void setAddedOn(String addedOn) {
		this.addedOn = addedOn;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAssignedToUser(String assignedToUser) {
		this.assignedToUser = assignedToUser;
	}

	public void setLeadID(String leadID) {
		this.leadID = leadID;
	}

	public void setLeadMobile(String leadMobile) {
		this.leadMobile = leadMobile;
	}

	public void setLeadName(String leadName) {
		this.leadName = leadName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
