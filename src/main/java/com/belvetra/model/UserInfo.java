/*
 * Mutable record of the logged-in user: identity and role ids, contact details, school, avatar, an
 * unread count and two stored passwords. Every string field starts as an empty string rather than
 * null, so each getter returns "" until a setter runs. The password fields hold whatever callers
 * store. ResetPWDActivity stores the new password after it passes through Util.getMD5 and then
 * Util.Reverse. ResetParentPWDActivity stores the parent-mode password returned in the server's
 * reply.
 */
package com.belvetra.model;

// 登录用户（家长）信息
public class UserInfo {
	private String userId = "";
	/**
	 * Requests also send this value as roleId and as parentId, and the local message stores save
	 * fetched messages under it.
	 */
	private String roleId = "";
	private String roleType = "";
	private String name = "";
	private String mobileNo = "";
	private String phoneNo = "";
	private String schoolId = "";
	private String school = "";
	private String img = "";
	private String address = "";
	private int msgNum;
	private String password = "";
	private String parPassword = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getParPassword() {
		return parPassword;
	}

	public void setParPassword(String parPassword) {
		this.parPassword = parPassword;
	}
}
