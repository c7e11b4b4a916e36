/*
 * Response for the homework list. The data object holds a list of homeworkList entries. Each entry
 * describes one assignment: its subject-flow id, name, remark and creation time, a timeout value,
 * the teacher, the subject and subject name, the book and series name, a creation time, a finish
 * flag and an error rate.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;
import java.io.Serializable;
import java.util.List;

// 作业列表返回
public class SelectHomeWork_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<homeworkList> homeworkList;

		public List<homeworkList> getHomeworkList() {
			return homeworkList;
		}

		/**
		 * Only the entry type is Serializable. It holds just strings, so a single assignment can
		 * be stored or passed on its own.
		 */
		public static class homeworkList implements Serializable {
			private static final long serialVersionUID = 1L;
			private String subjectFlowId;
			private String flowId;
			private String subjectFlowName;
			private String subjectFlowRemark;
			private String subjectFlowCreateTime;
			private String suTimeOut;
			private String teacherName;
			private String subject;
			private String subjectName;
			private String bookName;
			private String brandserieName;
			private String createTime;
			/**
			 * finishFlag and errorRate are strings, so a caller must parse them before comparing
			 * or computing with them.
			 */
			private String finishFlag;
			private String errorRate;

			public String getSubjectFlowId() {
				return subjectFlowId;
			}

			public String getFlowId() {
				return flowId;
			}

			public String getSubjectFlowName() {
				return subjectFlowName;
			}

			public String getSubjectFlowRemark() {
				return subjectFlowRemark;
			}

			public String getSubjectFlowCreateTime() {
				return subjectFlowCreateTime;
			}

			public String getSuTimeOut() {
				return suTimeOut;
			}

			public String getTeacherName() {
				return teacherName;
			}

			public String getSubject() {
				return subject;
			}

			public String getSubjectName() {
				return subjectName;
			}

			public String getBookName() {
				return bookName;
			}

			public String getBrandserieName() {
				return brandserieName;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getFinishFlag() {
				return finishFlag;
			}

			public String getErrorRate() {
				return errorRate;
			}
		}
	}
}
