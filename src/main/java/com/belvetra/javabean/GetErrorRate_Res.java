/*
 * Response with an error-rate summary. The data object holds ratio, subject name, book name and
 * ranking. Ratio and ranking are strings, so callers parse them before doing arithmetic.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;

// 错误率返回
public class GetErrorRate_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private String ratio;
		private String subjectName;
		private String bookName;
		private String ranking;

		public String getRatio() {
			return ratio;
		}

		public String getSubjectName() {
			return subjectName;
		}

		public String getBookName() {
			return bookName;
		}

		public String getRanking() {
			return ranking;
		}
	}
}
