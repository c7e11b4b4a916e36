/*
 * Holds a grade as an id and a name. Both default to "", and the class is Serializable.
 */
package com.belvetra.javabean;

import java.io.Serializable;

// 年级
public class Grade implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gradeID = "";
	private String gradeName = "";

	public String getGradeID() {
		return gradeID;
	}

	public void setGradeID(String gradeID) {
		this.gradeID = gradeID;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
}
