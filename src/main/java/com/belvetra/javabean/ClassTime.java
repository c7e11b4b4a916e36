/*
 * Holds a lesson period as an id and a name. Both default to "", and the class is Serializable so
 * it can be passed as a whole.
 */
package com.belvetra.javabean;

import java.io.Serializable;

// 课时
public class ClassTime implements Serializable {
	private static final long serialVersionUID = 1L;
	private String classId = "";
	private String className = "";

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
