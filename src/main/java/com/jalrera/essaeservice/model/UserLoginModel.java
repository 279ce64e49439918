/*
 * A Gson-mapped login result carrying the user's identity, role, subscription, days left, contact
 * details and a success code with a message. It has no explicit constructor, so Gson fills it
 * through the implicit no-argument constructor and reflection.
 */
package com.jalrera.essaeservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLoginModel {

	@SerializedName("UserId")
	@Expose
	private String userId;
	@SerializedName("RegistrationID")
	@Expose
	private String registrationID;
	/**
	 * The numeric fields are boxed Integers, so a key missing from the JSON leaves them null
	 * rather than 0.
	 */
	@SerializedName("RoleID")
	@Expose
	private Integer roleID;
	@SerializedName("RoleName")
	@Expose
	private String roleName;
	/**
	 * Callers that unbox success, roleID or daysLeft into an int get a NullPointerException when
	 * the key was absent.
	 */
	@SerializedName("Success")
	@Expose
	private Integer success;
	@SerializedName("Msg")
	@Expose
	private String msg;
	/**
	 * Integer rather than int, so a missing value stays distinguishable from zero days.
	 */
	@SerializedName("DaysLeft")
	@Expose
	private Integer daysLeft;
	@SerializedName("SubscriptionID")
	@Expose
	private String subscriptionID;
	/**
	 * Stored as the raw string from the response. Nothing here loads or checks the icon.
	 */
	@SerializedName("ProfileIcon")
	@Expose
	private String profileIcon;
	@SerializedName("FullName")
	@Expose
	private String fullName;
	@SerializedName("Email")
	@Expose
	private String email;
	@SerializedName("Phone")
	@Expose
	private String phone;

	public Integer getDaysLeft() {
		return daysLeft;
	}
	public void setDaysLeft(Integer daysLeft) {
		this.daysLeft = daysLeft;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getProfileIcon() {
		return profileIcon;
	}
	public void setProfileIcon(String profileIcon) {
		this.profileIcon = profileIcon;
	}
	public String getRegistrationID() {
		return registrationID;
	}
	public void setRegistrationID(String registrationID) {
		this.registrationID = registrationID;
	}
	public Integer getRoleID() {
		return roleID;
	}
	public void setRoleID(Integer roleID) {
		this.roleID = roleID;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getSubscriptionID() {
		return subscriptionID;
	}
	public void setSubscriptionID(String subscriptionID) {
		this.subscriptionID = subscriptionID;
	}
	public Integer getSuccess() {
		return success;
	}
	public void setSuccess(Integer success) {
		this.success = success;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
