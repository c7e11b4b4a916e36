/*
 * Holds a class as name and grade plus a check flag. With no setters, check stays false unless
 * filled elsewhere.
 */
package com.belvetra.model;

// 班级
public class ClassModel {
	private String className;
	private String grade;
	private boolean check;

	public String getClassName() {
		return className;
	}

	public String getGrade() {
		return grade;
	}

	public boolean isCheck() {
		return check;
	}
}
