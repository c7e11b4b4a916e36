/*
 * Holds a registration request: business code, mobile number, password, SMS code and push id. All
 * are strings and write-only.
 */
package com.belvetra.javabean;

// 注册请求
public class Regist {
	private String bizCode;
	private String mobileNo;
	private String password;
	private String smsCode;
	private String pushId;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
}
