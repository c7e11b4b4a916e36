/*
 * Mutable album record. queryAlbums creates each one with count 0 and raises the count by one per
 * image through increaseCount, and the check flag can be changed later through setCheck.
 */
package com.photoselector.model;

/**
 * 一个相册：名称、图片数、最近一张图片的路径、是否选中；名称""是"最近照片"
 */
public class AlbumModel {
	private String name;
	private int count;
	private String recent;
	private boolean check;

	public AlbumModel(String name, int count, String recent, boolean check) {
		this.name = name;
		this.count = count;
		this.recent = recent;
		this.check = check;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void increaseCount() {
		count++;
	}

	public String getRecent() {
		return recent;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
