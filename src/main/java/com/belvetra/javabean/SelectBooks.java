/*
 * Holds a textbook-list request filtered by grade and subject id. It is write-only.
 */
package com.belvetra.javabean;

// 课本列表请求
public class SelectBooks {
	private String bizCode;
	private String grade;
	private String subjectId;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
}
