/*
 * Response whose data object wraps a list of Unit entries. The list is null when absent.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;
import java.util.List;

// 单元列表返回
public class SelectUnits_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<Unit> unitList;

		public List<Unit> getUnitList() {
			return unitList;
		}
	}
}
