/*
 * A serializable textbook with an id and a name, both starting as empty strings, so the getters
 * return "" rather than null until set.
 */
package com.belvetra.javabean;

import java.io.Serializable;

// 课本
public class Book implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bookId = "";
	private String bookName = "";

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
}
