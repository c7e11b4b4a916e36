/*
 * Response whose data is one LessionContain, beside the ResultBase fields.
 */
package com.belvetra.javabean;

import com.belvetra.model.LessionContain;
import com.belvetra.model.ResultBase;

// 课时内容返回
public class GetMinClassByType_Res extends ResultBase {
	private LessionContain data;

	public LessionContain getData() {
		return data;
	}
}
