/*
 * Response whose data is a UserInfo, beside the ResultBase fields.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;
import com.belvetra.model.UserInfo;

// 登录返回
public class Login_Res extends ResultBase {
	private UserInfo data;

	public UserInfo getData() {
		return data;
	}
}
