/*
 * Holds a paged listening-group request. pageIndex is held as a string, so callers convert the
 * page number before setting it.
 */
package com.belvetra.javabean;

// 听力分组分页请求（pageIndex从1开始）
public class QueryGroupByPage {
	private String bizCode;
	private String studentId;
	private String pageIndex;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}
}
