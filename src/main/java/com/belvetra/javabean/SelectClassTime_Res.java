/*
 * Response whose data object wraps a list of ClassTime entries. The list is null when absent.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;
import java.util.List;

// 课时列表返回
public class SelectClassTime_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<ClassTime> classList;

		public List<ClassTime> getClassList() {
			return classList;
		}
	}
}
