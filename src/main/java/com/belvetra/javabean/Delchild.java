/*
 * Holds a request to delete a child, given as business code, student id and parent id. The fields
 * are write-only.
 */
package com.belvetra.javabean;

// 删除孩子请求
public class Delchild {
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
