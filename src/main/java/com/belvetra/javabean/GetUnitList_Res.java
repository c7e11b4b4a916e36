/*
 * Response whose data object holds a list of unitList entries. Each entry pairs a unit id with its
 * display text.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;
import java.util.List;

// 单元列表返回
public class GetUnitList_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<unitList> unitList;

		public List<unitList> getUnitList() {
			return unitList;
		}

		public static class unitList {
			private String unitId;
			private String unit;

			public String getUnitId() {
				return unitId;
			}

			public String getUnit() {
				return unit;
			}
		}
	}
}
