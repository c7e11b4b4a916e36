/*
 * Mutable pair of the code and type strings that make up a QR code's parameters; both start as
 * null.
 */
package com.belvetra.model;

// 二维码参数
public class QRCodeModel {
	private String code;
	private String type;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
