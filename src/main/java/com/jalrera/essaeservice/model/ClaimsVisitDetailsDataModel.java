/*
 * Holds one meeting visit that can be claimed; Gson fills it from the JSON keys, and Android
 * passes it between components as a Parcelable. writeToParcel writes the fields one after another,
 * and the Parcel constructor reads them back in exactly that sequence, so the two lists form one
 * contract: adding, removing or reordering a field in one without the other shifts every later
 * value. CREATOR is how Android rebuilds an instance, and arrays of them, from a Parcel.
 */
package com.jalrera.essaeservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;

public class ClaimsVisitDetailsDataModel implements Parcelable {

	/**
	 * Android looks up this public static CREATOR field by name when unparcelling, so it must keep
	 * this name and type.
	 */
	public static final Creator<ClaimsVisitDetailsDataModel> CREATOR = new Creator<ClaimsVisitDetailsDataModel>() {

		@Override
		public ClaimsVisitDetailsDataModel createFromParcel(Parcel in) {
			return new ClaimsVisitDetailsDataModel( in );
		}

		@Override
		public ClaimsVisitDetailsDataModel[] newArray(int size) {
			return new ClaimsVisitDetailsDataModel[size];
		}
	};

	@Expose
	@SerializedName( "UserId" )
	private String userId = null;

	@Expose
	@SerializedName( "MeetingID" )
	private String meetingID = null;

	@Expose
	@SerializedName( "CompanyName" )
	private String companyName = null;

	@Expose
	@SerializedName( "InTime" )
	private String inTime = null;

	@Expose
	@SerializedName( "OutTime" )
	private String outTime = null;

	@Expose
	@SerializedName( "MeetingType" )
	private String meetingType = null;

	@Expose
	@SerializedName( "ModeOfTravel" )
	private String modeOfTravel = null;

	/**
	 * Phone is a BigInteger, so Gson parses a JSON number of any length exactly, such as a
	 * ten-digit number that would overflow an int; it is parcelled through Serializable rather
	 * than as a string.
	 */
	@Expose
	@SerializedName( "Phone" )
	private BigInteger phone = null;

	@Expose
	@SerializedName( "TimeSpent" )
	private String timeSpent = null;

	@Expose
	@SerializedName( "Status" )
	private String status = null;

	@Expose
	@SerializedName( "StartLatitude" )
	private String startLatitude = null;

	@Expose
	@SerializedName( "EndLatitude" )
	private String endLatitude = null;

	@Expose
	@SerializedName( "StartLongitude" )
	private String startLongitude = null;

	@Expose
	@SerializedName( "EndLongitude" )
	private String endLongitude = null;

	@Expose
	@SerializedName( "StartLocation" )
	private String startLocation = null;

	@Expose
	@SerializedName( "EndLocation" )
	private String endLocation = null;

	@Expose
	@SerializedName( "DistanceTravelled" )
	private String distanceTravelled = null;

	@Expose
	@SerializedName( "ClaimFlag" )
	private String claimFlag = null;

	/**
	 * A primitive double, so an absent key leaves 0.0 and a missing fare cannot be told apart from
	 * a zero fare.
	 */
	@Expose
	@SerializedName( "BaseFare" )
	private double baseFare = 0;

	@Expose
	@SerializedName( "OnDate" )
	private String OnDate = null;

	/**
	 * Primitive int like baseFare, so it is 0 when the key is absent.
	 */
	@Expose
	@SerializedName( "MotID" )
	private int MotID = 0;

	/**
	 * Reads values in the same order writeToParcel wrote them, since a Parcel keeps no field
	 * names, only positions. readString returns null where null was written, so null strings
	 * survive the round trip.
	 */
	protected ClaimsVisitDetailsDataModel(Parcel in) {
		userId = in.readString();
		meetingID = in.readString();
		companyName = in.readString();
		inTime = in.readString();
		outTime = in.readString();
		meetingType = in.readString();
		modeOfTravel = in.readString();
		// readSerializable returns Object, hence the cast; a null phone written by
		// writeSerializable comes back as null.
		phone = (BigInteger) in.readSerializable();
		timeSpent = in.readString();
		status = in.readString();
		startLatitude = in.readString();
		endLatitude = in.readString();
		startLongitude = in.readString();
		endLongitude = in.readString();
		startLocation = in.readString();
		endLocation = in.readString();
		distanceTravelled = in.readString();
		claimFlag = in.readString();
		baseFare = in.readDouble();
		OnDate = in.readString();
		MotID = in.readInt();
	}

	/**
	 * Returns 0 because none of the parcelled values is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public double getBaseFare() {
		return baseFare;
	}

	public String getClaimFlag() {
		return claimFlag;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDistanceTravelled() {
		return distanceTravelled;
	}

	public String getEndLatitude() {
		return endLatitude;
	}

	public String getEndLocation() {
		return endLocation;
	}

	public String getEndLongitude() {
		return endLongitude;
	}

	public String getInTime() {
		return inTime;
	}

	public String getMeetingID() {
		return meetingID;
	}

	public String getMeetingType() {
		return meetingType;
	}

	public String getModeOfTravel() {
		return modeOfTravel;
	}

	public int getMotID() {
		return MotID;
	}

	public String getOnDate() {
		return OnDate;
	}

	public String getOutTime() {
		return outTime;
	}

	public BigInteger getPhone() {
		return phone;
	}

	public String getStartLatitude() {
		return startLatitude;
	}

	public String getStartLocation() {
		return startLocation;
	}

	public String getStartLongitude() {
		return startLongitude;
	}

	public String getStatus() {
		return status;
	}

	public String getTimeSpent() {
		return timeSpent;
	}

	public String getUserId() {
		return userId;
	}

	public void setBaseFare(double BaseFare) {
		this.baseFare = BaseFare;
	}

	public void setClaimFlag(String ClaimFlag) {
		this.claimFlag = ClaimFlag;
	}

	public void setCompanyName(String CompanyName) {
		this.companyName = CompanyName;
	}

	public void setDistanceTravelled(String DistanceTravelled) {
		this.distanceTravelled = DistanceTravelled;
	}

	public void setEndLatitude(String EndLatitude) {
		this.endLatitude = EndLatitude;
	}

	public void setEndLocation(String EndLocation) {
		this.endLocation = EndLocation;
	}

	public void setEndLongitude(String EndLongitude) {
		this.endLongitude = EndLongitude;
	}

	public void setInTime(String InTime) {
		this.inTime = InTime;
	}

	public void setMeetingID(String MeetingID) {
		this.meetingID = MeetingID;
	}

	public void setMeetingType(String MeetingType) {
		this.meetingType = MeetingType;
	}

	public void setModeOfTravel(String ModeOfTravel) {
		this.modeOfTravel = ModeOfTravel;
	}

	public void setMotID(int MotID) {
		this.MotID = MotID;
	}

	public void setOnDate(String OnDate) {
		this.OnDate = OnDate;
	}

	public void setOutTime(String OutTime) {
		this.outTime = OutTime;
	}

	public void setPhone(BigInteger Phone) {
		this.phone = Phone;
	}

	public void setStartLatitude(String StartLatitude) {
		this.startLatitude = StartLatitude;
	}

	public void setStartLocation(String StartLocation) {
		this.startLocation = StartLocation;
	}

	public void setStartLongitude(String StartLongitude) {
		this.startLongitude = StartLongitude;
	}

	public void setStatus(String Status) {
		this.status = Status;
	}

	public void setTimeSpent(String TimeSpent) {
		this.timeSpent = TimeSpent;
	}

	public void setUserId(String UserId) {
		this.userId = UserId;
	}

	/**
	 * The order here is the order the constructor reads. The Strings, the BigInteger, the double
	 * and the int each use their own Parcel call, and the reader must use the matching call at the
	 * same position, for example readDouble for baseFare right after claimFlag.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( userId );
		dest.writeString( meetingID );
		dest.writeString( companyName );
		dest.writeString( inTime );
		dest.writeString( outTime );
		dest.writeString( meetingType );
		dest.writeString( modeOfTravel );
		// Writes the BigInteger through Java serialization, which records its class and bytes; the
		// reader's readSerializable must stay at this same position.
		dest.writeSerializable( phone );
		dest.writeString( timeSpent );
		dest.writeString( status );
		dest.writeString( startLatitude );
		dest.writeString( endLatitude );
		dest.writeString( startLongitude );
		dest.writeString( endLongitude );
		dest.writeString( startLocation );
		dest.writeString( endLocation );
		dest.writeString( distanceTravelled );
		dest.writeString( claimFlag );
		dest.writeDouble( baseFare );
		dest.writeString( OnDate );
		dest.writeInt( MotID );
	}
}
