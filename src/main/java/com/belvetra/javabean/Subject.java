/*
 * Holds a subject as an id and a name. Both default to "" rather than null, and the class is
 * Serializable.
 */
package com.belvetra.javabean;

import java.io.Serializable;

// 科目
public class Subject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String subjectId = "";
	private String subjectName = "";

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
