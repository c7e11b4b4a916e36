/*
 * Holds an error-rate request that names a student, a class and a flow id, plus the business code.
 * It is write-only.
 */
package com.belvetra.javabean;

// 错误率请求
public class GetErrorRate {
	private String bizCode;
	private String studentId;
	private String classId;
	private String flowId;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
}
