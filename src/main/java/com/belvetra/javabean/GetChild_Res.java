/*
 * Response whose data is a single ChildInfo, beside the ResultBase result fields.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;

// 孩子信息返回
public class GetChild_Res extends ResultBase {
	private ChildInfo data;

	public ChildInfo getData() {
		return data;
	}
}
