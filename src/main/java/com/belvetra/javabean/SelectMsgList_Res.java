/*
 * Response for personal messages. The data object gives an unread count and the list of
 * MessageModel entries.
 */
package com.belvetra.javabean;

import com.belvetra.model.MessageModel;
import com.belvetra.model.ResultBase;
import java.util.List;

// 个人消息列表返回
public class SelectMsgList_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		/**
		 * An int, so it reads 0 when the response does not supply it.
		 */
		private int unreadCount;
		private List<MessageModel> msgList;

		public int getUnreadCount() {
			return unreadCount;
		}

		public List<MessageModel> getMsgList() {
			return msgList;
		}
	}
}
