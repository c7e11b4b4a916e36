/*
 * Response whose data object holds a list of knowledgeList entries. Each entry pairs a
 * knowledge-point id with its name.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;
import java.io.Serializable;
import java.util.List;

// 知识点列表返回
public class GetknowledgeList_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<knowledgeList> knowledgeList;

		public List<knowledgeList> getKnowledgeList() {
			return knowledgeList;
		}

		/**
		 * Only this entry type is Serializable. It holds just strings, so one knowledge point can
		 * be serialized on its own without its enclosing response.
		 */
		public static class knowledgeList implements Serializable {
			private static final long serialVersionUID = 1L;
			private String knowledgeId;
			private String knowledge;

			public String getKnowledgeId() {
				return knowledgeId;
			}

			public String getKnowledge() {
				return knowledge;
			}
		}
	}
}
