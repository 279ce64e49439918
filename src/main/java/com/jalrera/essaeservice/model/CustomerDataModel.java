/*
 * Holds one customer record that Gson fills from JSON keys and that Android can pass between
 * components as a Parcelable. writeToParcel and the Parcel constructor must list the fields in the
 * same order. The only nullable non-String field, customerID, is preceded by a presence byte so
 * that null survives the trip. The public no-arg constructor creates an empty instance, and the
 * nine-argument one sets every field at once.
 */
package com.jalrera.essaeservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerDataModel implements Parcelable {

	public static final Creator<CustomerDataModel> CREATOR = new Creator<CustomerDataModel>() {

		@Override
		public CustomerDataModel createFromParcel(Parcel in) {
			return new CustomerDataModel( in );
		}

		@Override
		public CustomerDataModel[] newArray(int size) {
			return new CustomerDataModel[size];
		}
	};

	@Expose
	@SerializedName( "CustomerID" )
	private Integer customerID = null;

	@Expose
	@SerializedName( "CustomerName" )
	private String customerName = null;

	@Expose
	@SerializedName( "Mobile" )
	private String mobile = null;

	@Expose
	@SerializedName( "Location" )
	private String location = null;

	@Expose
	@SerializedName( "EmailID" )
	private String email = null;

	@Expose
	@SerializedName( "Longitude" )
	private String Longitude = null;

	@Expose
	@SerializedName( "Latitude" )
	private String Latitude = null;

	@Expose
	@SerializedName( "Status" )
	private String Status = null;

	@Expose
	@SerializedName( "Flag" )
	private String Flag = null;

	/**
	 * Leaves every field null; Gson can create instances through it and then fill the fields by
	 * reflection.
	 */
	public CustomerDataModel() {
	}

	protected CustomerDataModel(Parcel in) {
		// Reads the presence byte first: 0 means null and no int follows, and any other value
		// means an int follows. For example, the bytes 1 then 42 restore customerID 42.
		customerID = in.readByte() == 0 ? null : in.readInt();
		customerName = in.readString();
		mobile = in.readString();
		location = in.readString();
		email = in.readString();
		Longitude = in.readString();
		Latitude = in.readString();
		Status = in.readString();
		Flag = in.readString();
	}

	/**
	 * The capitalized fields are assigned without this. because the lower-case parameters
	 * longitude, latitude, status and flag differ from them in case, so the names do not clash.
	 */
	public CustomerDataModel(Integer customerID, String customerName, String mobile, String location, String email, String longitude, String latitude, String status, String flag) {
		this.customerID = customerID;
		this.customerName = customerName;
		this.mobile = mobile;
		this.location = location;
		this.email = email;
		Longitude = longitude;
		Latitude = latitude;
		Status = status;
		Flag = flag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Integer getCustomerID() {
		return customerID;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getEmail() {
		return email;
	}

	public String getFlag() {
		return Flag;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLocation() {
		return location;
	}

	public String getLongitude() {
		return Longitude;
	}

	public String getMobile() {
		return mobile;
	}

	public String getStatus() {
		return Status;
	}

	public void setCustomerID(Integer CustomerID) {
		this.customerID = CustomerID;
	}

	public void setCustomerName(String CustomerName) {
		this.customerName = CustomerName;
	}

	public void setEmail(String EmailID) {
		this.email = EmailID;
	}

	public void setFlag(String Flag) {
		this.Flag = Flag;
	}

	public void setLatitude(String Latitude) {
		this.Latitude = Latitude;
	}

	public void setLocation(String Location) {
		this.location = Location;
	}

	public void setLongitude(String Longitude) {
		this.Longitude = Longitude;
	}

	public void setMobile(String Mobile) {
		this.mobile = Mobile;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeInt cannot take null, and unboxing a null Integer would throw NullPointerException,
		// so a 0 byte marks null and a 1 byte is followed by the value.
		if( customerID == null ) {
			dest.writeByte( (byte) 0 );
		} else {
			dest.writeByte( (byte) 1 );
			dest.writeInt( customerID );
		}
		dest.writeString( customerName );
		dest.writeString( mobile );
		dest.writeString( location );
		dest.writeString( email );
		dest.writeString( Longitude );
		dest.writeString( Latitude );
		dest.writeString( Status );
		dest.writeString( Flag );
	}
}
