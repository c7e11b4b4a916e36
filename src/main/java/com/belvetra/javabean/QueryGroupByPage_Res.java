/*
 * Response for paged listening groups. It does not extend ResultBase, so success is read from the
 * isSuccess string instead. Data holds the pages, and each PagingData group carries an id, title,
 * time, description, picture and its own childList of ChildItem entries. Each ChildItem names one
 * listening item by id, title and time.
 */
package com.belvetra.javabean;

import java.util.List;

// 听力分组分页返回（用isSuccess代替errorCode）
public class QueryGroupByPage_Res {
	/**
	 * Success is a string, not a boolean, so callers compare its text rather than test it
	 * directly.
	 */
	private String isSuccess;
	private String errorMsg;
	private Data data;

	public String getIsSuccess() {
		return isSuccess;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<PagingData> pagingData;

		public List<PagingData> getPagingData() {
			return pagingData;
		}

		public static class PagingData {
			private String groupId;
			private String title;
			private String time;
			private String discrib;
			private String pic;
			private List<ChildItem> childList;

			public String getGroupId() {
				return groupId;
			}

			public String getTitle() {
				return title;
			}

			public String getTime() {
				return time;
			}

			public String getDiscrib() {
				return discrib;
			}

			public String getPic() {
				return pic;
			}

			public List<ChildItem> getChildList() {
				return childList;
			}

			public static class ChildItem {
				private String listenId;
				private String title;
				private String time;

				public String getListenId() {
					return listenId;
				}

				public String getTitle() {
					return title;
				}

				public String getTime() {
					return time;
				}
			}
		}
	}
}
