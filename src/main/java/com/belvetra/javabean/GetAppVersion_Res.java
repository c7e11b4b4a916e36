/*
 * Response for the latest app version. ResultBase supplies the result fields, and getData then
 * getAndroidVersion leads to the version string, description, flag and download URL. Nothing here
 * assigns a field, so each getter yields null or false unless the object is filled elsewhere.
 */
package com.belvetra.javabean;

import com.belvetra.model.ResultBase;

// 最新版本返回
public class GetAppVersion_Res extends ResultBase {
	private data data;

	public data getData() {
		return data;
	}

	public static class data {
		private androidVersion androidVersion;

		public androidVersion getAndroidVersion() {
			return androidVersion;
		}

		public static class androidVersion {
			private String version;
			private String describea;
			private boolean bool;
			private String url;

			public String getVersion() {
				return version;
			}

			public String getDescribea() {
				return describea;
			}

			public boolean isBool() {
				return bool;
			}

			public String getUrl() {
				return url;
			}
		}
	}
}
