/*
 * Holds a request for a parent's children, sent with a business code.
 */
package com.belvetra.javabean;

// 孩子列表请求
public class SelectChild {
	private String bizCode;
	private String parentId;

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
