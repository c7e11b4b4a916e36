/*
 * Holds an SMS verification-code request: business code, SMS type, mobile number and a sign date.
 * All are strings and write-only.
 */
package com.belvetra.javabean;

// 获取短信验证码请求
public class GetSmsCode {
	private String bizCode;
	private String smsType;
	private String mobileNo;
	private String signDate;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
}
