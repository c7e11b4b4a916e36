/*
 * Read-only holder for a custom push message's type, report URL, title and content, each starting
 * as an empty string.
 */
package com.belvetra.model;

// 极光推送的自定义消息
public class PushModel {
	private String type = "";
	private String reportUrl = "";
	private String title = "";
	private String content = "";

	public String getType() {
		return type;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
