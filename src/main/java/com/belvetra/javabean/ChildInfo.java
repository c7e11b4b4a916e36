/*
 * Holds one child (student) record in twelve string fields, each with a getter and setter. The
 * class is Serializable, so a whole record can be stored or passed between components.
 */
package com.belvetra.javabean;

import java.io.Serializable;

// 孩子（学生）信息
public class ChildInfo implements Serializable {
	/**
	 * Fixed serial version. Changing it makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null until a
	 * setter runs. A setter given null does store null.
	 */
	private String studentId = "";
	private String studentName = "";
	private String studentNo = "";
	private String sex = "";
	private String grade = "";
	private String classNo = "";
	private String classId = "";
	private String className = "";
	private String schoolId = "";
	private String school = "";
	private String subject = "";
	private String subjectId = "";

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentNo() {
		return studentNo;
	}

	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getClassNo() {
		return classNo;
	}

	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}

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

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
}
