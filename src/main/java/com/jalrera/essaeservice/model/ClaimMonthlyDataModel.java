/*
 * Describes one claim entry inside a monthly claims response, with each JSON key bound by
 * @SerializedName to a field typed Object. Gson fills the fields and callers read them back
 * through the getters, then decide for themselves how to convert each value.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClaimMonthlyDataModel {

	/**
	 * Every field here is an Object, so Gson's default mapping stores a JSON string as a String, a
	 * JSON number as a Double and a nested object as a Map. For example "DistanceTravelled": 12
	 * arrives as 12.0, and String.valueOf on it yields "12.0", not "12", so callers must check the
	 * runtime type with instanceof before casting.
	 */
	@Expose
	@SerializedName( "DistanceTravelled" )
	private Object distanceTravelled = null;

	@Expose
	@SerializedName( "BaseFare" )
	private Object baseFare = null;

	@Expose
	@SerializedName( "OtherExpenses" )
	private Object otherExpenses = null;

	@Expose
	@SerializedName( "ClaimAmount" )
	private Object claimAmount = null;

	/**
	 * Coordinates are Object as well, so a value sent as a quoted string stays a String and one
	 * sent as a number becomes a Double; code that computes with them must parse both forms.
	 */
	@Expose
	@SerializedName( "StartLongitude" )
	private Object startLongitude = null;

	@Expose
	@SerializedName( "Status" )
	private Object status = null;

	@Expose
	@SerializedName( "EndLongitude" )
	private Object endLongitude = null;

	@Expose
	@SerializedName( "Remarks" )
	private Object remarks = null;

	@Expose
	@SerializedName( "MeetingID" )
	private Object meetingID = null;

	@Expose
	@SerializedName( "StartLatitude" )
	private Object startLatitude = null;

	@Expose
	@SerializedName( "EndLatitude" )
	private Object endLatitude = null;

	@Expose
	@SerializedName( "UserId" )
	private Object userId = null;

	@Expose
	@SerializedName( "StartLocation" )
	private Object startLocation = null;

	@Expose
	@SerializedName( "ModeOfTravel" )
	private Object modeOfTravel = null;

	/**
	 * ClaimID and MeetingID keep whatever JSON type the server sends; equals against an Integer is
	 * false even when the numbers match, because a JSON number lands here as a Double.
	 */
	@Expose
	@SerializedName( "ClaimID" )
	private Object claimID = null;

	@Expose
	@SerializedName( "Amount" )
	private Object amount = null;

	@Expose
	@SerializedName( "EndLocation" )
	private Object endLocation = null;

	@Expose
	@SerializedName( "OnDate" )
	private Object onDate = null;

	public Object getAmount() {
		return amount;
	}

	public Object getBaseFare() {
		return baseFare;
	}

	public Object getClaimAmount() {
		return claimAmount;
	}

	public Object getClaimID() {
		return claimID;
	}

	public Object getDistanceTravelled() {
		return distanceTravelled;
	}

	public Object getEndLatitude() {
		return endLatitude;
	}

	public Object getEndLocation() {
		return endLocation;
	}

	public Object getEndLongitude() {
		return endLongitude;
	}

	public Object getMeetingID() {
		return meetingID;
	}

	public Object getModeOfTravel() {
		return modeOfTravel;
	}

	public Object getOnDate() {
		return onDate;
	}

	public Object getOtherExpenses() {
		return otherExpenses;
	}

	public Object getRemarks() {
		return remarks;
	}

	public Object getStartLatitude() {
		return startLatitude;
	}

	public Object getStartLocation() {
		return startLocation;
	}

	public Object getStartLongitude() {
		return startLongitude;
	}

	public Object getStatus() {
		return status;
	}

	public Object getUserId() {
		return userId;
	}

	/**
	 * Setters accept any Object and do no conversion, so Gson serializes a value set here
	 * according to its own runtime type: an Integer 5 writes 5 and a String "5" writes "5".
	 */
	public void setAmount(Object Amount) {
		this.amount = Amount;
	}

	public void setBaseFare(Object BaseFare) {
		this.baseFare = BaseFare;
	}

	public void setClaimAmount(Object ClaimAmount) {
		this.claimAmount = ClaimAmount;
	}

	public void setClaimID(Object ClaimID) {
		this.claimID = ClaimID;
	}

	public void setDistanceTravelled(Object DistanceTravelled) {
		this.distanceTravelled = DistanceTravelled;
	}

	public void setEndLatitude(Object EndLatitude) {
		this.endLatitude = EndLatitude;
	}

	public void setEndLocation(Object EndLocation) {
		this.endLocation = EndLocation;
	}

	public void setEndLongitude(Object EndLongitude) {
		this.endLongitude = EndLongitude;
	}

	public void setMeetingID(Object MeetingID) {
		this.meetingID = MeetingID;
	}

	public void setModeOfTravel(Object ModeOfTravel) {
		this.modeOfTravel = ModeOfTravel;
	}

	public void setOnDate(Object OnDate) {
		this.onDate = OnDate;
	}

	public void setOtherExpenses(Object OtherExpenses) {
		this.otherExpenses = OtherExpenses;
	}

	public void setRemarks(Object Remarks) {
		this.remarks = Remarks;
	}

	public void setStartLatitude(Object StartLatitude) {
		this.startLatitude = StartLatitude;
	}

	public void setStartLocation(Object StartLocation) {
		this.startLocation = StartLocation;
	}

	public void setStartLongitude(Object StartLongitude) {
		this.startLongitude = StartLongitude;
	}

	public void setStatus(Object Status) {
		this.status = Status;
	}

	public void setUserId(Object UserId) {
		this.userId = UserId;
	}

}
