/*
 * Response after changing class. Its data object returns the resulting class id and name together
 * with the school id and name.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;

// 修改班级返回
public class ModifyClass_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private String classId;
		private String className;
		private String schoolId;
		private String schoolName;

		public String getClassId() {
			return classId;
		}

		public String getClassName() {
			return className;
		}

		public String getSchoolId() {
			return schoolId;
		}

		public String getSchoolName() {
			return schoolName;
		}
	}
}
