/*
 * Collects a request to change the parent-mode password: the business code, the user and parent
 * ids, and the old and new password values, set through setters only.
 */
package com.belvetra.javabean;

// 修改家长模式密码请求（密码为Util.Reverse(Util.getMD5(密码))）
public class ChangeParPassword {
	private String bizCode;
	private String userId;
	private String parentId;
	private String oldParPassword;
	private String newParPassword;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setOldParPassword(String oldParPassword) {
		this.oldParPassword = oldParPassword;
	}

	public void setNewParPassword(String newParPassword) {
		this.newParPassword = newParPassword;
	}
}
