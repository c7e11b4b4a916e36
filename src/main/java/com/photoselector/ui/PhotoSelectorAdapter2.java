/*
 * Backs the photo grid with two kinds of cell. An entry with an empty path becomes the camera
 * cell, wired to the camera listener, and every other entry becomes a PhotoItem2 that reports taps
 * through the item listener. Both kinds share one layout-params object whose height is a third of
 * the screen width, and update refills the caller's list in place.
 */
package com.photoselector.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.photoselector.R;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格(每行3格)的适配器；路径为空的一项是拍照格
 */
public class PhotoSelectorAdapter2 extends BaseAdapter {
	private static final int TYPE_CAMERA = 0;
	private static final int TYPE_PHOTO = 1;

	private Context context;
	private ArrayList<PhotoModel> models;
	private PhotoItem2.onItemClickListener itemListener;
	private View.OnClickListener cameraListener;
	private AbsListView.LayoutParams itemLayoutParams;

	/**
	 * screenWidth only sets the cell height: a 1080-pixel screen gives 360-pixel cells.
	 */
	public PhotoSelectorAdapter2(Context context, ArrayList<PhotoModel> models, int screenWidth,
			PhotoItem2.onItemClickListener itemListener, View.OnClickListener cameraListener) {
		this.context = context;
		this.models = models;
		this.itemListener = itemListener;
		this.cameraListener = cameraListener;
		// 格子的高是屏幕宽的三分之一，宽随列宽
		itemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 3);
	}

	public void update(List<PhotoModel> list) {
		models.clear();
		models.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the list recycle camera cells only as camera cells and photo cells
		// only as photo cells, and the cast in getView relies on this.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// TextUtils.isEmpty counts both null and an empty path as the camera cell.
		return TextUtils.isEmpty(models.get(position).getOriginalPath()) ? TYPE_CAMERA : TYPE_PHOTO;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_CAMERA) {
			// A recycled camera view is returned as it is, because it holds no per-position data.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.view_camera, null);
				convertView.setLayoutParams(itemLayoutParams);
				convertView.findViewById(R.id.tv_camera_vc).setOnClickListener(cameraListener);
			}
			return convertView;
		}
		// convertView can only be a recycled PhotoItem2 here, because the view type keeps camera
		// views out of this branch.
		PhotoItem2 item = (PhotoItem2) convertView;
		if (item == null) {
			item = new PhotoItem2(context, itemListener);
			item.setLayoutParams(itemLayoutParams);
		}
		// Rebinds on every call, for new and recycled cells alike, so the cell shows this
		// position's photo.
		item.setPhoto(models.get(position));
		return item;
	}
}
