/*
 * Response with parent details. The data object gives name, phone number, address and image, and
 * each is null unless filled.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;

// 家长信息返回
public class ParentInfo extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private String name;
		private String phoneNo;
		private String address;
		private String img;

		public String getName() {
			return name;
		}

		public String getPhoneNo() {
			return phoneNo;
		}

		public String getAddress() {
			return address;
		}

		public String getImg() {
			return img;
		}
	}
}
