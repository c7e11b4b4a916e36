/*
 * Serves only as a holder for two callback interfaces, one taking a loaded list of photos and one
 * a loaded list of albums. It has no activity behaviour of its own.
 */
package com.photoselector.ui;

import com.photoselector.model.AlbumModel;
import com.photoselector.model.PhotoModel;

import java.util.List;

/**
 * 只放图片选择的两个回调接口(PhotoSelectorActivity2和PhotoSelectorDomain用)
 */
public class PhotoSelectorActivity {

	/** 一组图片读好了(在主线程回调) */
	public interface OnLocalReccentListener {
		void onPhotoLoaded(List<PhotoModel> photos);
	}

	/** 相册列表读好了(在主线程回调) */
	public interface OnLocalAlbumListener {
		void onAlbumLoaded(List<AlbumModel> albums);
	}
}
