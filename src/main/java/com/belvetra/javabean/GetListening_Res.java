/*
 * Response whose data object wraps a list of Listening items. The list is null if the response has
 * none.
 */
package com.belvetra.javabean;

import com.belvetra.model.Listening;
import com.belvetra.model.ResultBase;
import java.util.List;

// 听力列表返回
public class GetListening_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<Listening> topicList;

		public List<Listening> getTopicList() {
			return topicList;
		}
	}
}
