/*
 * Error code and message read from server replies; callers treat code "0" as success.
 */
package com.belvetra.model;

// 服务器返回结果的公共部分：错误码和错误信息
public class ResultBase {
	private String errorCode;
	private String errorMsg;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
