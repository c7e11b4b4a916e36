/*
 * Holds a password-change request as plain fields. Callers set the business code, user id and old
 * and new passwords, and nothing in the class reads them back.
 */
package com.belvetra.javabean;

// 修改登录密码请求（密码为Util.Reverse(Util.getMD5(密码))）
public class ChangePassword {
	private String bizCode;
	private String userId;
	private String oldPassword;
	private String newPassword;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
