/*
 * Screen that either adds a child to the parent's account or changes an existing child's class
 * number and student number, with the mode taken from the launching intent. The confirm tap checks
 * the name, shows a loading dialog and posts a request on a new thread. That thread stores the
 * parsed response and a message text in fields, then sends a code to the handler, which closes the
 * dialog and acts on the main thread. Codes are 1 for add success, 2 for a failure toast, 3 for
 * modify success, 4 for login success and 110 for offline. When isSaveChild is set, a successful
 * add copies the child into AppApplication.childInfo and logs in again before opening
 * MainActivity.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.AddChild;
import com.belvetra.javabean.GetChild_Res;
import com.belvetra.javabean.Login;
import com.belvetra.javabean.Login_Res;
import com.belvetra.javabean.ModifyClass_Res;
import com.belvetra.javabean.ModifyUserInfo;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 添加孩子
 */
public class AddChildActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout llConfirm;
	private TextView tvTitle;
	private EditText etName, etBanJi;
	private TextView tvConfirm;
	
	private Dialog mDialog;
	/**
	 * Text shown by the handler; the worker thread sets it before sending codes 1, 2 and 3.
	 */
	private String note;
	/**
	 * Modify response, read by handler code 3.
	 */
	private ModifyClass_Res Result;
	/**
	 * Add response, read by handler code 1 when the child is saved as current.
	 */
	private GetChild_Res mAddChild_Res;
	private AddChild mAddChild = new AddChild();
	private ModifyUserInfo mUserInfo = new ModifyUserInfo();
	
	/** 判断操作类型 是否为添加孩子 */
	private boolean isAddChild = true;
	/** 判断操作类型 是否为保存孩子为当前孩子 */
	private boolean isSaveChild = false;
	private EditText etNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_child);
		// 注册该界面为新增或修改孩子界面
		isAddChild = getIntent().getBooleanExtra("isAddChild", true);
		// 注册该界面是否要做保存当前孩子操作
		isSaveChild = getIntent().getBooleanExtra("isSaveChild", false);
		initView();
	}
	
	/** 初始化控件 */
	private void initView() {
		AppApplication.setBack(this);
		
		llConfirm = (LinearLayout) findViewById(R.id.llConfirm);
		tvTitle = (TextView) findViewById(R.id.title);
		tvConfirm = (TextView) findViewById(R.id.tvConfirm);
		etBanJi = (EditText) findViewById(R.id.etBanJi);
		etName = (EditText) findViewById(R.id.etName);
		etNum = (EditText) findViewById(R.id.etNum);
		
		// Edit mode locks the name and pre-fills class and student number from
		// AppApplication.childInfo, so that object must be set before this screen opens with
		// isAddChild false.
		if (isAddChild) {
			tvTitle.setText("添加孩子");
		} else {
			etName.setText(getIntent().getStringExtra("childName"));
			etName.setEnabled(false);
			tvTitle.setText("修改孩子班级信息");
			etBanJi.setText(AppApplication.childInfo.getClassNo());
			etNum.setText(AppApplication.childInfo.getStudentNo());
		}
		
		llConfirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llConfirm: 
			if (isAddChild) {
				doConfirm();
			} else {
				modifyContent();
			}
			break;

		default:
			break;
		}
	}
	
	/** 进行 添加孩子 请求 */
	private void doConfirm() {
		// The trim is used only for the empty check; the untrimmed name is sent, and class and
		// student number may be empty.
		if (TextUtils.isEmpty(etName.getText().toString().trim())) {
			Toast.makeText(this, "学生姓名不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			mDialog = DialogUtil.createLoadingDialog(this, "正在添加...", false);
			mAddChild.setBizCode("FYT104");
			mAddChild.setStudentName(etName.getText().toString());
			mAddChild.setClassNo(etBanJi.getText().toString());
			mAddChild.setStudentNo(etNum.getText().toString());
			// The parent id comes from the logged-in user in AppApplication.mUser.
			mAddChild.setParentId(AppApplication.mUser.getRoleId());
			Thread thread = new Thread() {

				public void run() {

					try {
						// Posts to par/addChild.form; a parse failure or any other exception
						// reaches the catch blocks below and ends as code 2.
						mAddChild_Res = AppApplication.gson.fromJson(HttpUtil.doPost(Data.GetIP() + "par/addChild.form",mAddChild), GetChild_Res.class);
						// Order matters: "0" is success, then the offline code, then any other
						// code shows the server's message; a null response shows the generic busy
						// text.
						if (mAddChild_Res != null && mAddChild_Res.getErrorCode().equals("0")) {
							note = "添加成功!";
							Message m = new Message();
							m.what = 1;
							handler.sendMessage(m);
						} else if(mAddChild_Res!=null && mAddChild_Res.getErrorCode().equals(Data.OFF_LINE)){
							Message m = new Message();
							m.what = 110;
							handler.sendMessage(m);
						} else if(mAddChild_Res!=null && !mAddChild_Res.getErrorCode().equals("0")) {
							note = mAddChild_Res.getErrorMsg();
							Message m = new Message();
							m.what = 2;
							handler.sendMessage(m);
						}else{
							note = "服务器忙，添加失败！";
							Message m = new Message();
							m.what = 2;
							handler.sendMessage(m);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						note = "服务器忙，添加失败！";
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
						note = "服务器忙，添加失败！";
						handler.sendEmptyMessage(2);
					}

				}
			};
			thread.start();
		}
	}
	
	/**
	 * Created as a field, so it is built on the main thread with the activity and runs every case
	 * there; the dialog is dismissed for each code before the switch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			if (mDialog != null) {
				mDialog.dismiss();
			}
			
			switch (msg.what) {
			case 1: 
				// Copies every field of the returned child into the shared current-child object,
				// then logs in again with the stored credentials so the server's user data
				// matches.
				if (isSaveChild) {
					AppApplication.setMoreOnechild(false);
					AppApplication.childInfo.setClassName(mAddChild_Res.getData().getClassName());
					AppApplication.childInfo.setClassId(mAddChild_Res.getData().getClassId());
					AppApplication.childInfo.setSchoolId(mAddChild_Res.getData().getSchoolId());
					AppApplication.childInfo.setSchool(mAddChild_Res.getData().getSchool());
					AppApplication.childInfo.setStudentName(mAddChild_Res.getData().getStudentName());
					AppApplication.childInfo.setStudentNo(mAddChild_Res.getData().getStudentNo());
					AppApplication.childInfo.setStudentId(mAddChild_Res.getData().getStudentId());
					AppApplication.childInfo.setSubject(mAddChild_Res.getData().getSubject());
					AppApplication.childInfo.setSubjectId(mAddChild_Res.getData().getSubjectId());
					AppApplication.childInfo.setClassNo(mAddChild_Res.getData().getClassNo());
					AppApplication.childInfo.setGrade(mAddChild_Res.getData().getGrade());
					AppApplication.childInfo.setSex(mAddChild_Res.getData().getSex());

					mLogin.setBizCode("FYT003");
					mLogin.setPushId(JPushInterface.getRegistrationID(getApplicationContext()));
					// Reads the stored entries at positions 1 and 2 as password and mobile number.
					mLogin.setPassword(sp.GetUserAndPwd().get(1).getValue());
					mLogin.setMobileNo(sp.GetUserAndPwd().get(2).getValue());
					mLogin.setRoleType("2");
					Login(mLogin);
				} else {
					// Plain add: returns RESULT_OK with the launching intent so the caller can
					// refresh.
					AppApplication.setMoreOnechild(true);
					Util.showShortToast(AddChildActivity.this, note);
					setResult(RESULT_OK, getIntent());
					finish();
				}
				break;
			case 2: 
				Util.showShortToast(AddChildActivity.this, note);
				break;
			case 3:
				// School and class come from the server response, but student and class numbers
				// are taken from the input fields.
				AppApplication.childInfo.setClassName(Result.getData().getClassName());
				AppApplication.childInfo.setClassId(Result.getData().getClassId());
				AppApplication.childInfo.setSchoolId(Result.getData().getSchoolId());
				AppApplication.childInfo.setSchool(Result.getData().getSchoolName());
				AppApplication.childInfo.setStudentNo(etNum.getText().toString());
				AppApplication.childInfo.setClassNo(etBanJi.getText().toString());
				Util.showShortToast(AddChildActivity.this, note);
				finish();
				break;
			case 4:
				// The saved password comes from the login request, then the user is written to
				// shared preferences before MainActivity opens.
				AppApplication.mUser=result.getData();
				AppApplication.mUser.setPassword(mLogin.getPassword());
				sp.SaveUserInfo(AppApplication.mUser);
				intent.setClass(AddChildActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
				
			case 110:
				//此处需退出到登录界面 	
				AppApplication.Logout();
				intent.setClass(AddChildActivity.this, LoginActivity.class);
				startActivity(intent);
			default:
				break;
			}
		};
	};
	
	/**
	 * Login response, written by the Login thread and read by handler code 4.
	 */
	private Login_Res result;
	private Login mLogin = new Login();
	private SharedPreferencesUserHelper sp = new SharedPreferencesUserHelper(this);

	/**
	 * 登录
	 */
	public void Login(final Login entity) {
		Thread thread = new Thread() {
			public void run() {
				// Posts to pub/userLogin.form; a null result becomes code 2 with the generic busy
				// text.
				result = Util.fromJson(gson, HttpUtil.doPost(Data.GetIP()+ "pub/userLogin.form", entity), Login_Res.class);
				Message m = new Message();
				Bundle data1 = new Bundle();
				if (result == null) {
					note = "服务器忙，登录失败！";
					m.what = 2;
					handler.sendMessage(m);
				} else {
					// Any error code other than "0" goes to code 2, which shows the server's message.
					if (result.getErrorCode().equals("0")) {
						// On success the handler's code 4 also overwrites this value and adds the
						// password.
						AppApplication.mUser = result.getData();
						m.what = 4;
						handler.sendMessage(m);
					} else {
						note = result.getErrorMsg();
						m.what = 2;
						handler.sendMessage(m);
					}
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Used only by Login; the other requests use AppApplication.gson.
	 */
	private Gson gson = new Gson();

	/**
	 * 修改 孩子 班级信息 子线程
	 */
	private void modifyContent() {
		// The name field is disabled in this mode but still checked, so an empty passed-in name
		// blocks the change.
		if (TextUtils.isEmpty(etName.getText().toString().trim())) {
			Toast.makeText(this, "学生姓名不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			mDialog = DialogUtil.createLoadingDialog(this, "正在提交修改......", false);
			mUserInfo.setBizCode("FYT109");
			mUserInfo.setUserId(AppApplication.mUser.getUserId());
			// The student to change is the shared current child, not a value from this screen.
			mUserInfo.setStudentId(AppApplication.childInfo.getStudentId());
			
			mUserInfo.setClassNo(etBanJi.getText().toString());
			mUserInfo.setStudentNo(etNum.getText().toString());


			Thread thread = new Thread() {

				public void run() {

					// Posts to par/changeClassNoAndStuNo.form and routes results in the same order
					// as the add request: success, offline, server message, busy text.
					Result = Util.fromJson(AppApplication.gson, HttpUtil.doPost(Data.GetIP() + "par/changeClassNoAndStuNo.form", mUserInfo), ModifyClass_Res.class);
					Message m = new Message();
					if (Result != null && Result.getErrorCode().equals("0")) {
						note = "修改成功！";
						m.what = 3;
						handler.sendMessage(m);
					} else if(Result!=null && Result.getErrorCode().equals(Data.OFF_LINE)){
						m.what = 110;
						handler.sendMessage(m);
					}else if(Result!= null && !Result.getErrorCode().equals("0")) {
						note = Result.getErrorMsg();
						m.what = 2;
						handler.sendMessage(m);
					}else{
						note = "服务器忙，修改失败！";
						m.what = 2;
						handler.sendMessage(m);
					}

				}
			};
			thread.start();
		}
	}
	
	// 百度统计
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause are paired so the statistics service can measure time on this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
