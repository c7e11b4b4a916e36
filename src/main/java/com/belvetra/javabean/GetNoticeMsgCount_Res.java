/*
 * Response carrying two separate MessageModel lists under one data object: system notices and
 * school notices. Either list is null when absent.
 */
package com.belvetra.javabean;

import com.belvetra.model.MessageModel;
import com.belvetra.model.ResultBase;
import java.util.List;

// 系统、学校通知返回
public class GetNoticeMsgCount_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<MessageModel> systemMsgList;
		private List<MessageModel> schoolMsgList;

		public List<MessageModel> getSystemMsgList() {
			return systemMsgList;
		}

		public List<MessageModel> getSchoolMsgList() {
			return schoolMsgList;
		}
	}
}
