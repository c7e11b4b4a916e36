/*
 * Neither data nor parPassword has a setter, and getData returns null until data is filled in.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;

// 修改家长模式密码返回：新的家长模式密码
public class ChangeParPassword_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private String parPassword;

		public String getParPassword() {
			return parPassword;
		}
	}
}
