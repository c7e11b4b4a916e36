/*
 * Reads images and albums from MediaStore's external image table, newest first. Each public method
 * runs its query on a new thread and posts the result through a main-looper Handler, so listener
 * callbacks run on the main thread. getReccent and getAlbum share queryPhotos and differ only in
 * the album filter. updateAlbum uses queryAlbums, which groups and counts images in a single pass.
 */
package com.photoselector.domain;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.photoselector.model.AlbumModel;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity.OnLocalAlbumListener;
import com.photoselector.ui.PhotoSelectorActivity.OnLocalReccentListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库(MediaStore)读图片和相册；在子线程查询，结果回到主线程
 */
public class PhotoSelectorDomain {
	/** "最近照片"相册的名称 */
	private static final String RECCENT_PHOTO = "";

	private ContentResolver resolver;
	private Handler handler = new Handler(Looper.getMainLooper());

	public PhotoSelectorDomain(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * 所有图片，最新的在前
	 */
	public void getReccent(final OnLocalReccentListener listener) {
		new Thread() {
			public void run() {
				final List<PhotoModel> photos = queryPhotos(null, null);
				handler.post(new Runnable() {
					public void run() {
						listener.onPhotoLoaded(photos);
					}
				});
			}
		}.start();
	}

	/**
	 * 一个相册里的图片，最新的在前
	 */
	public void getAlbum(final String albumName, final OnLocalReccentListener listener) {
		new Thread() {
			public void run() {
				final List<PhotoModel> photos = queryPhotos(
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[] { albumName });
				handler.post(new Runnable() {
					public void run() {
						listener.onPhotoLoaded(photos);
					}
				});
			}
		}.start();
	}

	/**
	 * 相册列表：第一个是"最近照片"(名称"", 选中)，后面按最近一张图片的时间排各相册
	 */
	public void updateAlbum(final OnLocalAlbumListener listener) {
		new Thread() {
			public void run() {
				final List<AlbumModel> albums = queryAlbums();
				handler.post(new Runnable() {
					public void run() {
						listener.onAlbumLoaded(albums);
					}
				});
			}
		}.start();
	}

	private List<PhotoModel> queryPhotos(String selection, String[] selectionArgs) {
		List<PhotoModel> photos = new ArrayList<PhotoModel>();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// 没有媒体库时query返回null
		if (cursor == null) {
			// Returns an empty list, never null, so callers can iterate the result directly.
			return photos;
		}
		while (cursor.moveToNext()) {
			// Column 0 is DATA, the only column in the projection, and holds the image's file
			// path.
			photos.add(new PhotoModel(cursor.getString(0)));
		}
		cursor.close();
		return photos;
	}

	private List<AlbumModel> queryAlbums() {
		LinkedHashMap<String, AlbumModel> map = new LinkedHashMap<String, AlbumModel>();
		String reccentPath = null;
		int total = 0;
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String name = cursor.getString(1);
				// Rows come newest first, so the first path is the newest image overall, and the
				// first row seen for an album is that album's newest image.
				if (reccentPath == null) {
					reccentPath = path;
				}
				total++;
				AlbumModel album = map.get(name);
				// LinkedHashMap keeps albums in first-seen order, which is the order of each
				// album's newest image. Rows A1, B2, A3 give the recent entry with 3 images and
				// cover A1, then A with 2 and cover A1, then B with 1 and cover B2.
				if (album == null) {
					album = new AlbumModel(name, 0, path, false);
					map.put(name, album);
				}
				album.increaseCount();
			}
			cursor.close();
		}
		List<AlbumModel> albums = new ArrayList<AlbumModel>();
		// The recent entry is always first and checked. With no images its count is 0 and its path
		// is null.
		albums.add(new AlbumModel(RECCENT_PHOTO, total, reccentPath, true));
		albums.addAll(map.values());
		return albums;
	}
}
