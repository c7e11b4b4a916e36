/*
 * Holds one message or notice: user id, message id, type, title, detail, creation time, state and
 * report URL. Every field starts as "", so getters return "" rather than null. msgType and
 * reportUrl have no setter and stay "" unless filled elsewhere. userId has a setter but no getter.
 */
package com.belvetra.model;

import java.io.Serializable;

// 个人消息、系统/学校通知
public class MessageModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId = "";
	private String msgId = "";
	private String msgType = "";
	private String tital = "";
	private String detail = "";
	private String createTime = "";
	private String state = "";
	private String reportUrl = "";

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getTital() {
		return tital;
	}

	public void setTital(String tital) {
		this.tital = tital;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getReportUrl() {
		return reportUrl;
	}
}
