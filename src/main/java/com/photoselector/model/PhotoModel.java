/*
 * Holds one picture's file path. The no-argument constructor gives an empty path, and
 * PhotoSelectorAdapter2 shows an empty path as the camera cell.
 */
package com.photoselector.model;

import java.io.Serializable;

/**
 * 一张图片；路径为空的是相册网格里的拍照格
 */
public class PhotoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String originalPath;

	public PhotoModel() {
		this("");
	}

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
