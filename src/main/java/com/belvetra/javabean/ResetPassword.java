/*
 * Holds a password reset request built from mobile number, SMS code and new password, plus the
 * business code.
 */
package com.belvetra.javabean;

// 忘记密码：凭短信验证码重设登录密码请求
public class ResetPassword {
	private String bizCode;
	private String mobileNo;
	private String smsCode;
	private String password;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
