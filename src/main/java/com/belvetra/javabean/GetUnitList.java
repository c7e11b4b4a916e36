/*
 * Holds a request for the unit or knowledge-point list. It names the user, student, grade, book
 * and subject, plus the business code. Every field is a string and write-only, and any field not
 * set stays null.
 */
package com.belvetra.javabean;

// 单元/知识点列表请求
public class GetUnitList {
	private String bizCode;
	private String userId;
	private String studentId;
	private String grade;
	private String bookId;
	private String subjectId;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
}
