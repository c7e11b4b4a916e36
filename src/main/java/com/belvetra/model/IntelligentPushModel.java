/*
 * Holds one report entry: report id, student, title, report date, creation time, report URL and
 * state. All are strings with getters only.
 */
package com.belvetra.model;

// 智能推送报告
public class IntelligentPushModel {
	private String reportId;
	private String studentId;
	private String studentName;
	private String title;
	private String reportDate;
	private String createTime;
	private String reportUrl;
	private String state;

	public String getTitle() {
		return title;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public String getReportId() {
		return reportId;
	}

	public String getReportDate() {
		return reportDate;
	}

	public String getState() {
		return state;
	}
}
