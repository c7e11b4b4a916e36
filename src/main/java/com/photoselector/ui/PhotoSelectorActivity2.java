/*
 * Single-photo picker that shows recent photos or one chosen album in a grid and offers a camera
 * option; every path ends in AvatarModificationActivity for cropping. Photos and albums arrive
 * from PhotoSelectorDomain through reccentListener and albumListener. Tapping a photo, or
 * finishing a camera shot, launches the cropper with REQUEST_PHOTO. A successful crop comes back
 * to onActivityResult, which wraps the returned path in selected and finishes with it under the
 * photos extra. A cancel from the camera or the cropper finishes this activity too.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.photoselector.R;
import com.photoselector.domain.PhotoSelectorDomain;
import com.photoselector.model.AlbumModel;
import com.photoselector.model.PhotoModel;
import com.photoselector.util.AnimationUtil;
import com.photoselector.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PhotoSelectorActivity2 extends Activity implements
        PhotoItem2.onItemClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

	public static final int REQUEST_PHOTO = 0;
	private static final int REQUEST_CAMERA = 1;
	public static final String RECCENT_PHOTO = "";
	/**
	 * Holds the result list; onActivityResult clears it before adding, so it carries at most one
	 * photo.
	 */
	private ArrayList<PhotoModel> selected;
	private GridView gvPhotos;
	private ListView lvAblum;
	private TextView tvAlbum;
	private TextView tvTitle;
	private RelativeLayout layoutAlbum;

	private AlbumAdapter albumAdapter;
	private PhotoSelectorAdapter2 photoAdapter;
	private PhotoSelectorDomain photoSelectorDomain;
    /**
     * Target file for the camera shot: set in catchPicture, written to the saved state in
     * onSaveInstanceState and read when REQUEST_CAMERA returns.
     */
    private String imageFilePath;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photoselector2);
		if (savedInstanceState != null) {// 相机返回前本页被系统重建时，取回拍照的存放路径
			imageFilePath = savedInstanceState.getString("imageFilePath");
		}

		//配置universalimageloader,显示图片缓存
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(getApplicationContext())
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.considerExifParams(true)
						.resetViewBeforeLoading(true)
						.showImageOnLoading(R.drawable.ic_picture_loading)
						.showImageOnFail(R.drawable.ic_picture_loadfailed)
						.delayBeforeLoading(0)
						.build())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(5)
				.build();
		// The ImageLoader singleton is initialised here with 480x800 memory-cache bounds, five
		// loader threads and placeholder drawables for loading and for failure.
		ImageLoader.getInstance().init(config);

		photoSelectorDomain = new PhotoSelectorDomain(
				getApplicationContext());
		selected = new ArrayList<PhotoModel>();

		tvTitle = (TextView) findViewById(R.id.tv_title_lh2);
		gvPhotos = (GridView) findViewById(R.id.gv_photos_ar2);
		lvAblum = (ListView) findViewById(R.id.lv_ablum_ar2);
		tvAlbum = (TextView) findViewById(R.id.tv_album_ar2);
		layoutAlbum = (RelativeLayout) findViewById(R.id.layout_album_ar2);

		tvAlbum.setOnClickListener(this);

		// The adapter starts with an empty list that is filled when reccentListener fires; this
		// activity is passed as both of its listeners.
		photoAdapter = new PhotoSelectorAdapter2(getApplicationContext(),
				new ArrayList<PhotoModel>(), CommonUtils
						.getWidthPixels(PhotoSelectorActivity2.this), this,this);
		gvPhotos.setAdapter(photoAdapter);

		albumAdapter = new AlbumAdapter(getApplicationContext(),
				new ArrayList<AlbumModel>());
		lvAblum.setAdapter(albumAdapter);
		lvAblum.setOnItemClickListener(this);

		findViewById(R.id.bv_back_lh2).setOnClickListener(this);

		// The recent list and the album list are requested once at start; later album taps request
		// photos again through the same reccentListener.
		photoSelectorDomain.getReccent(reccentListener);
		photoSelectorDomain.updateAlbum(albumListener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_album_ar2) {
			album();
		} else if (v.getId() == R.id.tv_camera_vc) {
			catchPicture();
		}else if(v.getId() == R.id.bv_back_lh2){
			finish();
		}
	}
    private void catchPicture() {
        DateFormat df = new DateFormat();
        // The file name is DateFormat.format applied to the current calendar plus .jpg, placed in
        // a zwImage folder on external storage.
        String file = "" + df.format("", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        // 指定图片存放位置
        imageFilePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "zwImage"
                + File.separator
                + file;
        File imageFile = new File(imageFilePath);
        File imageFileParent = imageFile.getParentFile();
        // The parent folder is created first because the camera app writes to the EXTRA_OUTPUT
        // location, and the folder may not exist yet.
        if (!imageFileParent.exists()) {
            imageFileParent.mkdirs();
        }
        Uri imageFileUri = Uri.fromFile(imageFile);
        // 设置系统相机拍摄照片完成之后图片文件的存放地址
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        CommonUtils.launchActivityForResult(this, it, REQUEST_CAMERA);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with the restore in onCreate under the same imageFilePath key.
		outState.putString("imageFilePath", imageFilePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the request code, so backing out of either the camera or the cropper also
        // cancels and closes this picker.
        if(resultCode ==RESULT_CANCELED){
            setResult(RESULT_CANCELED,data);
            finish();
        }else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // 把文件插入到系统图库
            Uri uri = Uri.fromFile(new File(imageFilePath));
            intent.setData(uri);
            sendBroadcast(intent);
            Intent it = new Intent(PhotoSelectorActivity2.this, AvatarModificationActivity.class);
            // isFromCamera true makes the cropper overwrite this same file instead of creating a
            // new one.
            it.putExtra("isFromCamera", true);
            it.putExtra("photoPath", imageFilePath);
            CommonUtils.launchActivityForResult(this, it, REQUEST_PHOTO);
        }else if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            selected.clear();
            PhotoModel photoModel = new PhotoModel(data.getExtras().getString("photoPath"));
            selected.add(photoModel);
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            // The list is added to the intent the cropper returned, so the caller also sees its
            // photoPath extra next to photos.
            bundle.putSerializable("photos", selected);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
		}
	}

    private void ok() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent it = new Intent(PhotoSelectorActivity2.this, AvatarModificationActivity.class);
		// 跳转到图片剪切页面，剪切成功之后返回到当前页面
            Bundle bundle = new Bundle();
            bundle.putString("photoPath", imageFilePath);

            CommonUtils.launchActivityForResult(this, it, REQUEST_PHOTO);
        }
    }

	private void album() {
		// Visibility doubles as the open or closed state of the album panel.
		if (layoutAlbum.getVisibility() == View.GONE) {
			popAlbum();
		} else {
			hideAlbum();
		}
	}

	private void popAlbum() {
		layoutAlbum.setVisibility(View.VISIBLE);
		AnimationUtil anim = new AnimationUtil(getApplicationContext(),
				R.anim.translate_up_current);
		anim.setLinearInterpolator();
		anim.startAnimation(layoutAlbum);
	}

	private void hideAlbum() {
		AnimationUtil anim = new AnimationUtil(getApplicationContext(),
                R.anim.translate_down);
		anim.setLinearInterpolator();
		anim.startAnimation(layoutAlbum);
		// The panel is set GONE right after the slide-down animation starts, not when it ends.
		layoutAlbum.setVisibility(View.GONE);
	}

	private PhotoSelectorActivity.OnLocalReccentListener reccentListener = new PhotoSelectorActivity.OnLocalReccentListener() {
		@Override
		public void onPhotoLoaded(List<PhotoModel> photos) {
			// When tvAlbum's text equals the compared literal, a PhotoModel made with no arguments
			// is put at index 0 of the received list, shifting every photo by one slot.
			if(tvAlbum.getText().equals("")){
				photos.add(0, new PhotoModel());
			}
			photoAdapter.update(photos);
			gvPhotos.smoothScrollToPosition(0);
		}
	};

	private PhotoSelectorActivity.OnLocalAlbumListener albumListener = new PhotoSelectorActivity.OnLocalAlbumListener() {
		@Override
		public void onAlbumLoaded(List<AlbumModel> albums) {
			albumAdapter.update(albums);
		}
	};

	@Override
	public void onItemClick(String imgPath) {
        // No isFromCamera extra is set, so the cropper reads false and saves its clip as a new
        // file.
        Intent it = new Intent(PhotoSelectorActivity2.this, AvatarModificationActivity.class);
		// 跳转到图片剪切页面，剪切成功之后返回到当前页面
        it.putExtra("photoPath", imgPath);

        CommonUtils.launchActivityForResult(this, it, REQUEST_PHOTO);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open album panel; only a second press leaves the activity.
		if (layoutAlbum.getVisibility() == View.VISIBLE) {
			hideAlbum();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AlbumModel current = (AlbumModel) parent.getItemAtPosition(position);
		// Exactly one album ends up checked: the tapped row is set true and every other row false.
		for (int i = 0; i < parent.getCount(); i++) {
			AlbumModel album = (AlbumModel) parent.getItemAtPosition(i);
			if (i == position) {
				album.setCheck(true);
			} else {
				album.setCheck(false);
			}
		}
		albumAdapter.notifyDataSetChanged();
		hideAlbum();
		tvAlbum.setText(current.getName());
		tvTitle.setText(current.getName());
		// Either branch delivers its results to reccentListener, so the grid is replaced with the
		// chosen album's photos.
		if (current.getName().equals("")) {
			photoSelectorDomain.getReccent(reccentListener);
		} else {
			photoSelectorDomain.getAlbum(current.getName(), reccentListener);
		}
	}
}
