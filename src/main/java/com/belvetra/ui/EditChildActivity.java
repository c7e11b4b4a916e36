/*
 * Shows and edits one child's profile (name, sex, school, grade and class), reading and writing
 * the shared AppApplication.childInfo object. On each resume it fetches the child's record and
 * copies it into childInfo, then fetches the parent's record into AppApplication.mUser, and only
 * after both replies fills the labels. Each network call runs on its own worker thread, keeps its
 * parsed reply and a message text in fields, and posts a numbered message to the main-thread
 * handler, which dismisses the loading dialog and acts on that number. Name and class are edited
 * in other screens; sex is chosen in a dialog here and saved directly.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.GetChildOrParentInfo;
import com.belvetra.javabean.GetChild_Res;
import com.belvetra.javabean.ModifyPhoto;
import com.belvetra.javabean.ModifyUserInfo;
import com.belvetra.javabean.ParentInfo;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.ImageCompressUtil;
import com.belvetra.util.ImageUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.Util;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.List;

/**
 * Every click on a row is routed through the single onClick below, switched on the view id.
 */
public class EditChildActivity extends Activity implements View.OnClickListener {

	/**
	 * Its values 1 and 2 match the sex codes held in Gender and sent to the server.
	 */
	public enum SexEnum {
		男(1), 
		女(2);
		
		private int value;

		private SexEnum(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	private TextView tvChildName, tvGender, tvSchool, tvGrade, tvClass,title;
	private LinearLayout llLeft, llChildName, llGender, llSchool,llClass;
	/**
	 * Written by the child-query worker thread and read by the handler in case 4.
	 */
	private GetChild_Res mGetChild_Res;
	private ParentInfo mParentInfo;
	private ModifyUserInfo modifyUserInfo = new ModifyUserInfo();
	/**
	 * One request object reused by both queries: each sets its own bizCode and id, and the
	 * studentId set by the child query is still present when the parent query is sent.
	 */
	private GetChildOrParentInfo mGetChildInfo = new GetChildOrParentInfo();
	private Gson gson = new Gson();
	/**
	 * Toast text set by worker threads just before they post, so the handler shows the text of the
	 * latest finished request.
	 */
	private String noteString;
	/**
	 * Reassigned by every request so the handler dismisses the dialog of the newest one.
	 */
	private Dialog mDialog;
	ResultBase Result;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private final int REQUEST_HEADPORTRAIT = 1;
	private final int EDIT_COUNTENT = 2;
	/**
	 * Set when a picked photo arrives in onActivityResult, which runs before onResume, so that
	 * resume skips the refetch; a successful upload refetches in handler case 0 instead.
	 */
	private boolean atChageImg = false;
	/**
	 * Sex code: 0 unknown, 1 and 2 as in SexEnum; also the value saveGender sends.
	 */
	int Gender = 0;
	/**
	 * True only once the user taps an item in the sex dialog, which tells the OK button whether
	 * which + 1 was already applied.
	 */
	boolean isselsect = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_child);
		// MyChildActivity reloads its list of children when this screen returns OK.
		setResult(RESULT_OK);
		initView();
	}

	/**
	 * Runs on first show and on every return from another screen, so edits made in EditActivity or
	 * AddChildActivity are reloaded from the server here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this); // 统计时长
		// The flag is cleared after the check so only the single resume right after a photo pick
		// is skipped.
		if (!atChageImg) {
			getChildInfor();
		}
		atChageImg = false;
	}

	/** 异步获取孩子信息 */
	private void getChildInfor() {
		mDialog = DialogUtil.createLoadingDialog(EditChildActivity.this,
				"正在查询数据......", false);
		// FYT105 selects the child query on the server side; the reply goes to handler case 4 on
		// success.
		mGetChildInfo.setBizCode("FYT105");
		mGetChildInfo.setStudentId(AppApplication.childInfo.getStudentId());
		Thread thread = new Thread() {
			public void run() {
				mGetChild_Res = Util.fromJson(gson, HttpUtil.doPost(Data.GetIP()
						+ "par/getChildInfo2.form", mGetChildInfo),
						GetChild_Res.class);
				Message m = new Message();
				// Reply handling: error code "0" posts 4, the offline code posts 110, any other
				// code posts 2 with the server's message, and a null reply posts 2 with a fixed
				// busy message; the offline test must come before the generic non-"0" test or it
				// would only show a toast.
				if (mGetChild_Res != null
						&& mGetChild_Res.getErrorCode().equals("0")) {
					m.what = 4;
					handler.sendMessage(m);
				}else if(mGetChild_Res != null
						&& mGetChild_Res.getErrorCode().equals(Data.OFF_LINE)){
					m.what = 110;
					handler.sendMessage(m);
				} else if (mGetChild_Res != null
						&& !mGetChild_Res.getErrorCode().equals("0")) {
					noteString = mGetChild_Res.getErrorMsg();
					m.what = 2;
					handler.sendMessage(m);
				} else {
					noteString = "服务器忙，查询失败！";
					m.what = 2;
					handler.sendMessage(m);
				}
			}
		};
		thread.start();
	}

	/** 异步获取家长信息 */
	private void getParentInfor() {
		mDialog = DialogUtil.createLoadingDialog(EditChildActivity.this,
				"正在查询数据......", false);
		// Called only from handler case 4, so it sends after the child data is stored; success
		// posts 6, which finally fills the labels.
		mGetChildInfo.setBizCode("FYT108");
		mGetChildInfo.setParentId(AppApplication.mUser.getRoleId());
		Thread thread = new Thread() {
			public void run() {
				mParentInfo = Util.fromJson(gson, HttpUtil.doPost(Data.GetIP()
						+ "par/getParentInfo.form", mGetChildInfo),
						ParentInfo.class);
				Message m = new Message();
				if (mParentInfo != null && mParentInfo.getErrorCode().equals("0")) {
					m.what = 6;
					handler.sendMessage(m);
				}else if(mParentInfo != null && mParentInfo.getErrorCode().equals(Data.OFF_LINE)){
					m.what = 110;
					handler.sendMessage(m);
				} else if (mParentInfo != null && !mParentInfo.getErrorCode().equals("0")) {
					noteString = mParentInfo.getErrorMsg();
					m.what = 2;
					handler.sendMessage(m);
				} else {
					noteString = "服务器忙，查询失败！";
					m.what = 2;
					handler.sendMessage(m);
				}
			}
		};
		thread.start();
	}

	/**
	 * Looks up every view once; the labels stay empty until initWidgetValue runs after both
	 * queries finish.
	 */
	private void initView() {
		atChageImg = false;
		tvChildName = (TextView) findViewById(R.id.tvChildName);
		tvGender = (TextView) findViewById(R.id.tvGender);
		tvSchool = (TextView) findViewById(R.id.tvSchool);
		tvGrade = (TextView) findViewById(R.id.tvGrade);
		tvClass = (TextView) findViewById(R.id.tvClass);

		llLeft = (LinearLayout) findViewById(R.id.btnBack);
		llChildName = (LinearLayout) findViewById(R.id.llChildName);
		llGender = (LinearLayout) findViewById(R.id.llGender);
		llSchool = (LinearLayout) findViewById(R.id.llSchool);
		llClass = (LinearLayout) findViewById(R.id.llClass);
		title = (TextView) findViewById(R.id.title);
		title.setText("修改孩子信息");

		initViewListener();
	}

	private void initViewListener() {

		llLeft.setOnClickListener(this);
		llChildName.setOnClickListener(this);

		llGender.setOnClickListener(this);
		llSchool.setOnClickListener(this);
		llClass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The name row opens EditActivity for a result, the class row opens AddChildActivity
		// without one, since the refetch on resume picks up class changes.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.llChildName:
			intent.putExtra("modifytype", 4);
			intent.putExtra("title", "修改学生姓名");
			intent.putExtra("value", tvChildName.getText().toString());
			intent.setClass(EditChildActivity.this, EditActivity.class);
			startActivityForResult(intent, EDIT_COUNTENT);
			StatService.onEvent(getApplicationContext(), "Parent07", "修改学生姓名", 1);
			break;
		case R.id.llGender:
			String[] mSexList = { "男", "女" };
			AlertDialog.Builder adGender = new AlertDialog.Builder(
					EditChildActivity.this);
			adGender.setTitle("性别");
			// The current sex is kept so Cancel can restore it, because Gender is zeroed for the
			// dialog.
			final int temp = Gender;
			Gender = 0;
			isselsect = false;
			// The preselected item is index 0 because Gender was just zeroed; picking item which
			// stores which + 1, e.g. item 1 gives 2.
			adGender.setSingleChoiceItems(mSexList, Gender,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isselsect = true;
							Gender = which + 1;
						}
					});
			adGender.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With no tap, the preselected first item is meant: Gender is 0 here,
							// so 0 + 1 = 1.
							if (!isselsect) {
								Gender = Gender + 1;
							}
							saveGender();
						}
					});
			adGender.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Gender = temp;
							dialog.dismiss();
						}
					});
			adGender.create().show();
			StatService.onEvent(getApplicationContext(), "Parent08", "修改学生性别", 1);
			break;
		case R.id.llClass:
			// isAddChild false reuses the add-child screen in edit mode for the named child.
			intent.setClass(EditChildActivity.this, AddChildActivity.class);
			intent.putExtra("isAddChild", false);
			intent.putExtra("childName", tvChildName.getText().toString());
			startActivity(intent);
			StatService.onEvent(getApplicationContext(), "Parent10", "修改班级信息", 1);
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}

	/**
	 * Fills the labels only from AppApplication.childInfo, so callers must update childInfo first.
	 */
	private void initWidgetValue() {
		if (AppApplication.childInfo.getSex() == null) {
			Gender = 0;
		} else {
			// The stored sex must be a numeric string; a non-numeric value makes parseInt throw
			// NumberFormatException.
			Gender = Integer.parseInt(AppApplication.childInfo.getSex());
		}
		tvChildName.setText(AppApplication.childInfo.getStudentName());
		tvSchool.setText(AppApplication.childInfo.getSchool());
		// Grade codes "1" to "6" map to the first- to sixth-grade labels, e.g. "3" shows the
		// third-grade label; null or any other code shows an empty label.
		if (AppApplication.childInfo.getGrade() == null)
			tvGrade.setText("");
		else if (AppApplication.childInfo.getGrade().equals("1"))
			tvGrade.setText("一年级");
		else if (AppApplication.childInfo.getGrade().equals("2"))
			tvGrade.setText("二年级");
		else if (AppApplication.childInfo.getGrade().equals("3"))
			tvGrade.setText("三年级");
		else if (AppApplication.childInfo.getGrade().equals("4"))
			tvGrade.setText("四年级");
		else if (AppApplication.childInfo.getGrade().equals("5"))
			tvGrade.setText("五年级");
		else if (AppApplication.childInfo.getGrade().equals("6"))
			tvGrade.setText("六年级");
		else
			tvGrade.setText("");

		tvClass.setText(AppApplication.childInfo.getClassName());
		// A code other than 0, 1 or 2 matches no case and leaves the label's previous text.
		switch (Gender) {
		case 0:
			tvGender.setText("");
			break;
		case 1:
			tvGender.setText("男");
			break;
		case 2:
			tvGender.setText("女");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent actionData) {
		// Any result other than RESULT_OK is ignored for both request codes.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case REQUEST_HEADPORTRAIT: // 上传头像
				if (actionData != null && actionData.getExtras() != null) {
					@SuppressWarnings("unchecked")
					List<PhotoModel> photos = (List<PhotoModel>) actionData
							.getExtras().getSerializable("photos");
					if (photos != null && !photos.isEmpty()) {
						// Set before the upload starts so the onResume that follows this callback
						// skips its refetch.
						atChageImg = true;
						String imagePath = photos.get(0).getOriginalPath();
						Uri imgUri = Uri.fromFile(new File(imagePath));
						ImageCompressUtil compress = new ImageCompressUtil();
						ImageCompressUtil.CompressOptions options = new ImageCompressUtil.CompressOptions();
						options.uri = imgUri;
						// The image is scaled to fit the screen size before it is Base64-encoded,
						// which keeps the request body smaller than the full photo.
						options.maxWidth = getWindowManager()
								.getDefaultDisplay().getWidth();
						options.maxHeight = getWindowManager()
								.getDefaultDisplay().getHeight();
						Bitmap bitmap = compress.compressFromUri(this, options);
						ModifyPhoto entity = new ModifyPhoto();
						entity.setUserId(AppApplication.mUser.getUserId());
						entity.setImageData(ImageUtil.bitmapToBase64(bitmap));
						entity.setRoleId(AppApplication.mUser.getRoleId());
						entity.setUploadType("student"); // 学生类型传student
						// Takes everything after the last '/', so "/sdcard/DCIM/a.jpg" gives
						// "a.jpg"; with no '/' at all, lastIndexOf gives -1 and the whole path is
						// kept.
						entity.setFileSuffix(imagePath.substring(
								imagePath.lastIndexOf("/") + 1,
								imagePath.length()));
						UplaodImage(entity);
					}
				}
				break;
			case EDIT_COUNTENT: // 修改姓名
				// Shows the current childInfo at once; the onResume that follows this callback
				// then refetches from the server.
				initWidgetValue();
				break;
			}
		}
	}

	/** 异步提交修改性别 */
	private void saveGender() {
		mDialog = DialogUtil.createLoadingDialog(EditChildActivity.this,
				"正在提交......", false);
		modifyUserInfo.setBizCode("FYT106");
		// Object type 2 with the code as text, e.g. "2", tells the server to change the child's
		// sex; success posts 5 and failure posts 3.
		modifyUserInfo.setObjectType(2);
		modifyUserInfo.setObjectName(String.valueOf(Gender));
		modifyUserInfo.setStudentId(AppApplication.childInfo.getStudentId());
		Thread thread = new Thread() {
			public void run() {
				Result = Util.fromJson(gson, HttpUtil.doPost(Data.GetIP()
						+ "par/updateChildInfo.form", modifyUserInfo),
						ResultBase.class);
				Message m = new Message();
				if (Result != null && Result.getErrorCode().equals("0")) {
					noteString = "修改成功！";
					m.what = 5;
					handler.sendMessage(m);
				}else if(Result != null && Result.getErrorCode().equals(Data.OFF_LINE)){
					m.what = 110;
					handler.sendMessage(m);
				} else if (Result != null && !Result.getErrorCode().equals("0")) {
					noteString = Result.getErrorMsg();
					m.what = 3;
					handler.sendMessage(m);
				} else {
					noteString = "服务器忙，修改失败！";
					m.what = 3;
					handler.sendMessage(m);
				}
			}
		};
		thread.start();
	}

	/**
	 * Posts 0 on success, which triggers a full refetch, 1 with a message on failure, and 110 for
	 * the offline code.
	 */
	public void UplaodImage(final ModifyPhoto entity) {
		mDialog = DialogUtil.createLoadingDialog(EditChildActivity.this,
				"正在上传头像......", false);
		Thread thread = new Thread() {
			public void run() {
				Result = Util.fromJson(gson, HttpUtil.doPost(Data.GetIP()
						+ "pub/uploadHendImg.form", entity), ResultBase.class);
				Message m = new Message();
				if (Result != null && Result.getErrorCode().equals("0")) {
					noteString = "头像修改成功！";
					m.what = 0;
					handler.sendMessage(m);
				}else if(Result != null && Result.getErrorCode().equals(Data.OFF_LINE)){
					m.what = 110;
					handler.sendMessage(m);
				} else if (Result != null && !Result.getErrorCode().equals("0")) {
					noteString = Result.getErrorMsg();
					m.what = 1;
					handler.sendMessage(m);
				} else {
					noteString = "服务器忙，修改失败！";
					m.what = 1;
					handler.sendMessage(m);
				}
			}
		};
		thread.start();
	}

	// 处理后台请求的结果
	public Handler handler = new Handler() {
		// Runs on the main thread because the handler is built without a looper while the activity
		// is being created; messages arriving after finish() are dropped.
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				if (mDialog != null)
					mDialog.dismiss();
				switch (msg.what) {
				// Upload success reloads the child and parent records, so the new picture data is
				// fetched again.
				case 0:
					getChildInfor();
					Util.showShortToast(EditChildActivity.this, noteString);
					break;
				case 1:
					Util.showShortToast(EditChildActivity.this, noteString);
					break;
				case 2:
					Util.showShortToast(EditChildActivity.this, noteString);
					break;
				case 3:
					Util.showShortToast(EditChildActivity.this, noteString);
					// Gender goes back to the saved sex in childInfo, which is left unchanged, so the
					// label shows that value again after the failed save.
					Gender = AppApplication.childInfo.getSex() == null ? 0 : Integer.parseInt(AppApplication.childInfo.getSex());
					switch (Gender) {
					case 0:
						tvGender.setText("");
						break;
					case 1:
						tvGender.setText("男");
						break;
					case 2:
						tvGender.setText("女");
						break;
					}
					break;
				// Copies each field of the child record into the shared childInfo; the server's
				// sex value replaces any local choice.
				case 4:
					AppApplication.childInfo.setClassName(mGetChild_Res
							.getData().getClassName());
					AppApplication.childInfo.setClassId(mGetChild_Res.getData()
							.getClassId());
					AppApplication.childInfo.setSchoolId(mGetChild_Res
							.getData().getSchoolId());
					AppApplication.childInfo.setSchool(mGetChild_Res.getData()
							.getSchool());
					AppApplication.childInfo.setStudentName(mGetChild_Res
							.getData().getStudentName());
					AppApplication.childInfo.setStudentNo(mGetChild_Res
							.getData().getStudentNo());
					AppApplication.childInfo.setSubject(mGetChild_Res.getData()
							.getSubject());
					AppApplication.childInfo.setSubjectId(mGetChild_Res
							.getData().getSubjectId());
					AppApplication.childInfo.setClassNo(mGetChild_Res.getData()
							.getClassNo());
					AppApplication.childInfo.setGrade(mGetChild_Res.getData()
							.getGrade());
					AppApplication.childInfo.setSex(mGetChild_Res.getData()
							.getSex());

					// The parent query starts only here, so the two requests never run at the same
					// time.
					getParentInfor();
					break;
				case 5:
					// Stored as the same numeric string that was sent, so later parseInt calls
					// read it back, e.g. 1 becomes "1".
					AppApplication.childInfo.setSex(String.valueOf(Gender));
					
					switch (Gender) {
					case 0:
						tvGender.setText("");
						break;
					case 1:
						tvGender.setText("男");
						break;
					case 2:
						tvGender.setText("女");
						break;
					}
					Util.showShortToast(EditChildActivity.this, noteString);
					break;
				// The last step of the load chain; the labels are filled only once the parent
				// reply has also arrived.
				case 6:
					AppApplication.mUser.setName(mParentInfo.getData()
							.getName());
					AppApplication.mUser.setPhoneNo(mParentInfo.getData()
							.getPhoneNo());
					AppApplication.mUser.setAddress(mParentInfo.getData()
							.getAddress());
					AppApplication.mUser.setImg(mParentInfo.getData().getImg());

					initWidgetValue();
					break;
				// Offline code from any request: clears the session and opens the login screen.
				case 110:
					AppApplication.Logout();
					PageUtil.jump2Activity(EditChildActivity.this, LoginActivity.class);
					break;
				}
			}
		}
	};
	
	/**
	 * Pairs with StatService.onResume above so the usage statistics can time each visit to this
	 * screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 统计时长
	}

}
