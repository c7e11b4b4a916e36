/*
 * Builds the form parameters for a paged report request. Callers set parentId and optionally
 * pageNum, and pageSize stays at "10" because it has no setter.
 */
package com.belvetra.model;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 智能推送报告分页请求
public class IntelligentPushPage {
	private String parentId;
	private String pageNum = "0";
	private String pageSize = "10";

	/**
	 * Builds a new list on each call in a fixed order: parentId, pageNum, pageSize. For example,
	 * after setParentId("p1") and setPageNum("2") it yields p1, "2", "10".
	 */
	public List<NameValuePair> getPairList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("parentId", parentId));
		list.add(new BasicNameValuePair("pageNum", pageNum));
		list.add(new BasicNameValuePair("pageSize", pageSize));
		return list;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
}
