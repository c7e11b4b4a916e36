/*
 * Response whose data object wraps the ChildInfo list of a parent's children.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;
import java.util.List;

// 孩子列表返回
public class SelectChild_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<ChildInfo> childList;

		public List<ChildInfo> getChildList() {
			return childList;
		}
	}
}
