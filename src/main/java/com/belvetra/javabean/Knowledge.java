/*
 * Holds a knowledge point as an id and a name. Both start as "", so getters return "" rather than
 * null, and the class is Serializable.
 */
package com.belvetra.javabean;

import java.io.Serializable;

// 知识点
public class Knowledge implements Serializable {
	private static final long serialVersionUID = 1L;
	private String knowledgeID = "";
	private String knowledgeName = "";

	public String getKnowledgeID() {
		return knowledgeID;
	}

	public void setKnowledgeID(String knowledgeID) {
		this.knowledgeID = knowledgeID;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}
}
