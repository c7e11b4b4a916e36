/*
 * Builds the form parameters for a paged message request. Callers set roleId and userId, and
 * pageNum and pageSize default to "0" and "10" with setters to change them.
 */
package com.belvetra.model;

import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 个人消息/通知分页请求
public class MessagePage {
	private String roleId;
	private String userId;
	private String pageNum = "0";
	private String pageSize = "10";

	/**
	 * Builds a new list on each call in a fixed order: roleId, userId, pageNum, pageSize. For
	 * example, with roleId "1" and userId "u" and no other setter called, it yields "1", "u", "0",
	 * "10".
	 */
	public List<NameValuePair> getPairList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("roleId", roleId));
		list.add(new BasicNameValuePair("userId", userId));
		list.add(new BasicNameValuePair("pageNum", pageNum));
		list.add(new BasicNameValuePair("pageSize", pageSize));
		return list;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
