/*
 * Response whose IntelligentPushModel report list sits directly beside the ResultBase result
 * fields.
 */
package com.belvetra.javabean;

import com.belvetra.model.IntelligentPushModel;
import com.belvetra.model.ResultBase;
import java.util.List;

// 智能推送报告列表返回（没有data层）
public class GetReportDateList_Res extends ResultBase {
	private List<IntelligentPushModel> parentList;

	public List<IntelligentPushModel> getParentList() {
		return parentList;
	}
}
