/*
 * Holds a request that fetches child or parent details. It carries a business code, a student id
 * and a parent id, and is write-only.
 */
package com.belvetra.javabean;

// 获取孩子或家长信息请求
public class GetChildOrParentInfo {
	private String bizCode;
	private String studentId;
	private String parentId;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
