/*
 * Response with the same shape as SelectBooks2_Res: a data object wrapping a Book list.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;
import java.util.List;

// 课本列表返回
public class SelectBooks_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private List<Book> bookList;

		public List<Book> getBookList() {
			return bookList;
		}
	}
}
