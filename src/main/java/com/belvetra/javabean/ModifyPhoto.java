/*
 * Holds a photo-upload request. It gives the user and role ids, the image content as a string, an
 * upload type and a file suffix. All fields are write-only.
 */
package com.belvetra.javabean;

// 上传头像请求
public class ModifyPhoto {
	private String userId;
	private String roleId;
	private String imageData;
	private String uploadType;
	private String fileSuffix;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}
}
