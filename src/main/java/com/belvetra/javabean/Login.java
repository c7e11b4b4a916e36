/*
 * Holds a login request: business code, mobile number, password, role type and push id.
 */
package com.belvetra.javabean;

// 登录请求
public class Login {
	private String bizCode;
	private String mobileNo;
	private String password;
	private String roleType;
	private String pushId;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	/**
	 * Password is the only field with a getter. The other fields can be set but not read back
	 * through this class.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
}
