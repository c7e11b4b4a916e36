/*
 * Screen for submitting a wrong-answer question: the user picks a knowledge point, fills up to
 * three photo slots and submits. Results from the point picker and the photo picker both come back
 * through onActivityResult, which stores each selection in fields. doSubmit copies those fields
 * into one UploadErrorPhoto request, posts it on a worker thread and passes a result code to the
 * Handler. The codes are 0 for success, 1 for an error message to show and 110 for an expired
 * session.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.UploadErrorPhoto;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.ImageCompressUtil;
import com.belvetra.util.ImageUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.SharedPreferencesBookRecordHelper;
import com.belvetra.util.Util;
import com.google.gson.JsonSyntaxException;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity2;

import java.io.File;
import java.util.List;

/**
 * 错题拍一拍：选择知识点，拍下（选取）最多三张错题照片并提交
 */
public class ErrorPhotoActivity extends Activity implements View.OnClickListener {

	private LinearLayout llChoisPoint;
	private TextView tvChoisPoint, tvSubJect, tvTitle;
	private ImageView[] imgPhotos = new ImageView[3];
	private EditText editSubjectTitle;
	private Button btnSubmit;
	private Dialog mDialog;
	private String note;

	/**
	 * Photo requests use codes 10 to 12, one per slot, so onActivityResult recovers the slot as
	 * requestCode minus REQUEST_PHOTO; the point picker's 1 lies outside that range.
	 */
	private final int REQUEST_POINT = 1, REQUEST_PHOTO = 10;

	// 所选知识点
	private String knowledgeId, knowledgeName, gradeId, subjectId, bookId;
	// 每张照片的Base64和文件名
	private String[] imageData = new String[3];
	/**
	 * Index i in both arrays matches imgPhotos[i]; a slot that was never picked stays null and is
	 * sent as null.
	 */
	private String[] fileSuffix = new String[3];

	/**
	 * One request object is reused, and every submit overwrites all of its fields.
	 */
	private UploadErrorPhoto mUploadErrorPhoto = new UploadErrorPhoto();
	private ResultBase Result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_error_photo);
		initView();
	}

	private void initView() {
		AppApplication.setBack(this);
		tvTitle = (TextView) findViewById(R.id.title);
		llChoisPoint = (LinearLayout) findViewById(R.id.llChoisPoint);
		tvChoisPoint = (TextView) findViewById(R.id.tvChoisPoint);
		tvSubJect = (TextView) findViewById(R.id.tvSubJect);
		imgPhotos[0] = (ImageView) findViewById(R.id.imgPhoto1);
		imgPhotos[1] = (ImageView) findViewById(R.id.imgPhoto2);
		imgPhotos[2] = (ImageView) findViewById(R.id.imgPhoto3);
		editSubjectTitle = (EditText) findViewById(R.id.editSubjectTitle);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvTitle.setText("错题拍一拍");

		llChoisPoint.setOnClickListener(this);
		for (ImageView img : imgPhotos) {
			img.setOnClickListener(this);
		}
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.llChoisPoint:// 选择知识点
			intent.setClass(this, ChoiseKnowledgeActivity.class);
			startActivityForResult(intent, REQUEST_POINT);
			break;
		case R.id.imgPhoto1:
		case R.id.imgPhoto2:
		case R.id.imgPhoto3:// 选择照片
			// Matches the tapped view against the three slots, so tapping the second slot starts
			// the picker with request code 11.
			for (int i = 0; i < imgPhotos.length; i++) {
				if (imgPhotos[i] == v) {
					intent.setClass(this, PhotoSelectorActivity2.class);
					startActivityForResult(intent, REQUEST_PHOTO + i);
				}
			}
			break;
		case R.id.btnSubmit:
			doSubmit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or missing data leaves the earlier selection unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_POINT) {
			knowledgeId = data.getStringExtra("KnowledgeId");
			knowledgeName = data.getStringExtra("KnowledgeName");
			gradeId = data.getStringExtra("GradeID");
			subjectId = data.getStringExtra("SubjectID");
			// 选择知识点时已保存所选课本
			bookId = new SharedPreferencesBookRecordHelper(this).GetBookRecord().getBook().getBookId();
			tvChoisPoint.setText(knowledgeName);
			tvSubJect.setText(data.getStringExtra("SubjectName") + "  《" + data.getStringExtra("BookName") + "》");
		} else if (requestCode >= REQUEST_PHOTO && requestCode < REQUEST_PHOTO + imgPhotos.length
				&& data.getExtras() != null) {
			List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
			if (photos == null || photos.isEmpty()) {
				return;
			}
			// The slot comes from the request code; for example, 12 - 10 = 2 selects the third
			// photo.
			int index = requestCode - REQUEST_PHOTO;
			// Only the first returned photo is used, even if the picker returns several.
			String imagePath = photos.get(0).getOriginalPath();
			ImageCompressUtil compress = new ImageCompressUtil();
			ImageCompressUtil.CompressOptions options = new ImageCompressUtil.CompressOptions();
			options.uri = Uri.fromFile(new File(imagePath));
			// 按屏幕大小压缩
			options.maxWidth = getWindowManager().getDefaultDisplay().getWidth();
			options.maxHeight = getWindowManager().getDefaultDisplay().getHeight();
			Bitmap bitmap = compress.compressFromUri(this, options);
			imgPhotos[index].setImageBitmap(bitmap);
			// The compressed, screen-sized bitmap is what gets Base64-encoded and uploaded, not
			// the original file.
			imageData[index] = ImageUtil.bitmapToBase64(bitmap);
			// Keeps the text after the last slash, so /sdcard/DCIM/a.jpg gives a.jpg. A path with
			// no slash is kept whole, because lastIndexOf returns -1 and -1 + 1 = 0.
			fileSuffix[index] = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
		}
	}

	/**
	 * 提交错题
	 */
	private void doSubmit() {
		// knowledgeId is set only by a successful point-picker result, so null means no point was
		// chosen.
		if (knowledgeId == null) {
			Util.showShortToast(this, "请选择知识点！");
			return;
		}
		// At least one slot must be filled, but it need not be the first slot.
		if (imageData[0] == null && imageData[1] == null && imageData[2] == null) {
			Util.showShortToast(this, "请添加错题照片！");
			return;
		}
		mUploadErrorPhoto.setBizCode("FYT125");
		// Needs AppApplication.mUser and childInfo to be set; if either is null, this line throws.
		mUploadErrorPhoto.setUserId(AppApplication.mUser.getUserId());
		mUploadErrorPhoto.setStudentId(AppApplication.childInfo.getStudentId());
		mUploadErrorPhoto.setGrade(gradeId);
		mUploadErrorPhoto.setSubjectId(subjectId);
		mUploadErrorPhoto.setBookId(bookId);
		mUploadErrorPhoto.setKnowledgeId(knowledgeId);
		mUploadErrorPhoto.setKnowledgeName(knowledgeName);
		mUploadErrorPhoto.setTitle(editSubjectTitle.getText().toString());
		mUploadErrorPhoto.setImageData1(imageData[0]);
		mUploadErrorPhoto.setImageData2(imageData[1]);
		mUploadErrorPhoto.setImageData3(imageData[2]);
		mUploadErrorPhoto.setFileSuffix1(fileSuffix[0]);
		mUploadErrorPhoto.setFileSuffix2(fileSuffix[1]);
		mUploadErrorPhoto.setFileSuffix3(fileSuffix[2]);
		// The dialog is created before the thread starts, and the Handler dismisses it whichever
		// branch the reply takes.
		mDialog = DialogUtil.createLoadingDialog(this, "正在上传错题......", false);
		Thread thread = new Thread() {
			public void run() {
				try {
					// Only JsonSyntaxException is caught. A parse error, like an empty reply that
					// Gson turns into null, leaves Result null and leads to the busy-server
					// message.
					Result = AppApplication.gson.fromJson(
							HttpUtil.doPost(Data.GetIP() + "stu/uploadErrorPhoto.form", mUploadErrorPhoto),
							ResultBase.class);
				} catch (JsonSyntaxException e) {
					Result = null;
				}
				Message m = new Message();
				// The null check must come before getErrorCode(), and code "0" is tested before
				// the logged-out code.
				if (Result != null && Result.getErrorCode().equals("0")) {
					note = "错题提交成功！";
					m.what = 0;
				} else if (Result != null && Result.getErrorCode().equals(Data.OFF_LINE)) {
					// No note is set here, because the Handler shows no message for this code.
					m.what = 110;
				} else if (Result != null) {
					note = Result.getErrorMsg();
					m.what = 1;
				} else {
					note = "服务器忙，提交失败！";
					m.what = 1;
				}
				handler.sendMessage(m);
			}
		};
		thread.start();
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies that arrive once the activity is finishing are dropped without touching the
			// UI.
			if (!isFinishing()) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				switch (msg.what) {
				case 0:
					Util.showShortToast(ErrorPhotoActivity.this, note);
					finish();
					break;
				case 1:
					Util.showShortToast(ErrorPhotoActivity.this, note);
					break;
				case 110:
					AppApplication.Logout();
					PageUtil.jump2Activity(ErrorPhotoActivity.this, LoginActivity.class);
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
