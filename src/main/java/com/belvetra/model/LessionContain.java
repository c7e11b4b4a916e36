/*
 * Holds a lesson's content: the class id, a micro-lesson title and URL, a listening flag, and a
 * listening id and URL. Every field defaults to "" and has a getter only, so unset values read as
 * "" rather than null.
 */
package com.belvetra.model;

import java.io.Serializable;

// 课时内容：微课视频、听力
public class LessionContain implements Serializable {
	private static final long serialVersionUID = 1L;
	private String classId = "";
	private String minClassTital = "";
	private String minClassUrl = "";
	private String listeningInfoFlag = "";
	private String listeningMinId = "";
	private String listeningMinUrl = "";

	public String getClassId() {
		return classId;
	}

	public String getMinClassTital() {
		return minClassTital;
	}

	public String getMinClassUrl() {
		return minClassUrl;
	}

	public String getListeningInfoFlag() {
		return listeningInfoFlag;
	}

	public String getListeningMinId() {
		return listeningMinId;
	}

	public String getListeningMinUrl() {
		return listeningMinUrl;
	}
}
