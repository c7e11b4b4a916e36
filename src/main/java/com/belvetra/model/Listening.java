/*
 * Holds one listening item as id and title. It is Serializable.
 */
package com.belvetra.model;

import java.io.Serializable;

// 听力材料
public class Listening implements Serializable {
	private static final long serialVersionUID = 1L;
	private String listenId;
	private String title;

	public String getListenId() {
		return listenId;
	}

	public String getTitle() {
		return title;
	}
}
