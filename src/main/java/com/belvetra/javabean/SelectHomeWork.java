/*
 * Holds a homework-list request. It names the student, subject, subject id and grade, a finish
 * flag, and a begin and end date, and it is paged by pageNum and pageSize. Every value, including
 * the page numbers and dates, is a string, so callers format them before setting.
 */
package com.belvetra.javabean;

// 作业列表请求
public class SelectHomeWork {
	private String bizCode;
	private String studentId;
	/**
	 * Any paging or filter field left unset stays null and is sent that way.
	 */
	private String pageNum;
	private String pageSize;
	private String subject;
	private String subjectId;
	private String grade;
	private String finishFlag;
	private String beginDate;
	private String endDate;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setFinishFlag(String finishFlag) {
		this.finishFlag = finishFlag;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
