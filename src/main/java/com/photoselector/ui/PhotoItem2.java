/*
 * One photo cell of the grid. It inflates its own layout into itself and shows the photo from its
 * file path through the image loader. A tap anywhere on the cell reports that path to the listener
 * given at construction.
 */
package com.photoselector.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.R;
import com.photoselector.model.PhotoModel;

/**
 * 图片网格里的一格，点击时把图片路径交给onItemClickListener
 */
public class PhotoItem2 extends LinearLayout implements View.OnClickListener {

	public interface onItemClickListener {
		void onItemClick(String imgPath);
	}

	private ImageView ivPhoto;
	private PhotoModel photo;
	private onItemClickListener listener;

	public PhotoItem2(Context context, onItemClickListener listener) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_photoitem2, this, true);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo_lpsi2);
		this.listener = listener;
		setOnClickListener(this);
	}

	public void setPhoto(PhotoModel photo) {
		// The bound photo is kept so a click reports the one currently shown; a recycled cell gets
		// a new photo on each bind.
		this.photo = photo;
		ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), ivPhoto);
	}

	@Override
	public void onClick(View v) {
		// Requires setPhoto to have run first, since photo starts out null.
		listener.onItemClick(photo.getOriginalPath());
	}
}
