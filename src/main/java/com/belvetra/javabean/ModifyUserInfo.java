/*
 * Holds one request used to change child or parent details or the class. The string fields carry
 * ids, numbers and the new name. objectType is a separate int that selects which object the change
 * targets.
 */
package com.belvetra.javabean;

// 修改孩子/家长信息、班级请求
public class ModifyUserInfo {
	private String bizCode;
	private String userId;
	private String studentId;
	private String classNo;
	private String studentNo;
	private String objectName;
	/**
	 * Being an int, objectType reads 0 when never set, unlike the string fields, which stay null.
	 */
	private int objectType;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}

	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}
}
