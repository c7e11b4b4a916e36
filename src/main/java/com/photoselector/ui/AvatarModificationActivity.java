/*
 * Shows the image at the path passed in the photoPath extra inside a zoomable view, with a crop
 * border laid over it. On confirm it clips the image, saves it to external storage and returns the
 * saved path as the photoPath extra with RESULT_OK. isFromCamera decides whether the save
 * overwrites the given file or goes to a new file named via DateFormat under zwImage. Back returns
 * RESULT_CANCELED.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.photoselector.R;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 修改头像
 */
public class AvatarModificationActivity extends Activity implements View.OnClickListener {

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	private RelativeLayout mClipImageLayout;
	private Button btnOk;

	// 图片路径
	private String photoPath;
	private boolean isFromCamera; // 是否来自拍照

	/**
	 * 水平方向与View的边距
	 */
	private int mHorizontalPadding = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_avatar);

		Intent it= getIntent();
		Bundle bundle = getIntent().getExtras();
		photoPath = bundle.getString("photoPath");
		isFromCamera  = bundle.getBoolean("isFromCamera", false);

		
		mClipImageLayout = (RelativeLayout) findViewById(R.id.id_clipImageLayout);

		mZoomImageView = new ClipZoomImageView(this);
		mClipImageView = new ClipImageBorderView(this);

		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mZoomImageView.setImageDrawable(Drawable.createFromPath(new File(
				photoPath).getAbsolutePath()));

		// The border view is added after the image view so it is drawn on top of it.
		mClipImageLayout.addView(mZoomImageView, lp);
		mClipImageLayout.addView(mClipImageView, lp);

		// 计算padding的px
		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
						.getDisplayMetrics());
		// The 20 dp default is converted to pixels above, for example 60 px at density 3; both
		// views get this same value, so the image and the border share one horizontal inset.
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);

		btnOk = (Button)findViewById(R.id.btn_right_lh);
		btnOk.setOnClickListener(this);
		findViewById(R.id.bv_back_lh).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();

		if(v.getId() == R.id.btn_right_lh){
			Bitmap bitmap = mZoomImageView.clip();
			// When no SD card is available nothing is saved or returned; a toast is shown and the
			// activity stays open.
			if (CommonUtils.isAavaiableSDCard()) {
				String file = "";
				if(!isFromCamera){  // 相册裁剪保存新的名字
					DateFormat df = new DateFormat();
					file = "" + df.format("", Calendar.getInstance(Locale.CHINA))
							+ ".jpg";
					// Camera shots keep photoPath and are overwritten with the clipped bitmap,
					// while gallery picks are written to a new file so the source image is left
					// unchanged.
					photoPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ File.separator + "zwImage"	+ File.separator + file;
				}

				 // 保存图片
				if (CommonUtils.saveImage(bitmap, photoPath)) {
					// Reached only when saveImage returned true; otherwise the activity neither
					// finishes nor reports anything. The scan broadcast lets the media store pick
					// up the written file.
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(photoPath));
					intent.setData(uri);
					sendBroadcast(intent);
					Bundle bundle = new Bundle();
					bundle.putString("photoPath", photoPath);
					it.putExtras(bundle);
					setResult(RESULT_OK, it);
					finish();
				}
			} else {
				Toast.makeText(AvatarModificationActivity.this, "err****",
						Toast.LENGTH_LONG).show();
			}
		}else if(v.getId() == R.id.bv_back_lh){
			Intent it2 = new Intent();
			setResult(RESULT_CANCELED, it2);
			finish();
		}
	}
}
