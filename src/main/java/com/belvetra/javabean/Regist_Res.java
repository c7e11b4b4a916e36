/*
 * Response after registration. Its data object returns the new user id and role id.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;

// 注册返回
public class Regist_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private String userId;
		private String roleId;

		public String getUserId() {
			return userId;
		}

		public String getRoleId() {
			return roleId;
		}
	}
}
