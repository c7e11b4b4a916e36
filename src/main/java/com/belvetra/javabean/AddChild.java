/*
 * Collects the fields of a request that adds a child for a parent: business code, student name,
 * class and student numbers, parent id and sex. There are only setters; unset strings stay null
 * and sex stays 0.
 */
package com.belvetra.javabean;

// 添加孩子请求
public class AddChild {
	private String bizCode;
	private String studentName;
	private String classNo;
	private String studentNo;
	private String parentId;
	private int sex;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}

	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
