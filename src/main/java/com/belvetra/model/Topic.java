/*
 * Serializable, read-only record of a question topic: an id, a title and a boolean flag exposed
 * through isCkeck().
 */
package com.belvetra.model;

import java.io.Serializable;

// 答疑题目
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String topicId;
	private String title;
	private boolean ckeck;

	public String getTopicId() {
		return topicId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isCkeck() {
		return ckeck;
	}
}
