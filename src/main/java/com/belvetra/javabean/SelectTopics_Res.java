/*
 * Response whose data object wraps a list of Topic entries for the question list.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;
import com.belvetra.model.Topic;
import java.util.List;

// 答疑题目列表返回
public class SelectTopics_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<Topic> topicList;

		public List<Topic> getTopicList() {
			return topicList;
		}
	}
}
