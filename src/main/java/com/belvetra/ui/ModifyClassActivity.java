/*
 * Lets the user change the current child's student number and class number and save them through
 * the changeClassNoAndStuNo endpoint. Save first checks that both fields are filled. Then
 * modifyContent builds the request and posts it on a worker thread, which leaves the parsed reply
 * in Result and the toast text in noteString for the main-thread handler. On success the handler
 * copies the returned class and school details and the entered numbers into
 * AppApplication.childInfo and closes the screen. An offline code logs out and opens the login
 * screen.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.ModifyClass_Res;
import com.belvetra.javabean.ModifyUserInfo;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.Util;
import com.google.gson.Gson;

public class ModifyClassActivity extends Activity implements View.OnClickListener {
	private Button btnRight;// 右按钮
	private LinearLayout llLeft, llRight;// 左按钮
	private TextView title,tvName;// 标题
	private Intent intent;
	private ModifyUserInfo mUserInfo = new ModifyUserInfo();
	private String noteString;
	private Dialog mDialog;
	private ResultBase mMessage_Res;
	private int TYPE;// 修改类型
	private Gson gson=new Gson();
	/**
	 * Written by the worker thread and read by the handler on success, it holds the reply of the
	 * latest save.
	 */
	private ModifyClass_Res Result;
	private EditText editNum,editClassNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_class);
		initView();
	}

	private void initView() {
		intent = getIntent();
		TYPE = intent.getIntExtra("modifytype", 0);
		llLeft = (LinearLayout) findViewById(R.id.btnBack);
		btnRight = (Button) findViewById(R.id.btnSure);
		btnRight.setText("保存");
		btnRight.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(intent.getStringExtra("title"));
		tvName=(TextView)findViewById(R.id.tvName);
		tvName.setText(AppApplication.childInfo.getStudentName());
		editNum=(EditText)findViewById(R.id.editNum);
		editClassNum=(EditText)findViewById(R.id.editClassNum);
		// The student number starts from the current child's value. The class number starts empty
		// and must be typed before Save goes ahead.
		editNum.setText(AppApplication.childInfo.getStudentNo());
		editClassNum.setText("");
		initViewListener();
	}

	/**
	 * 初始化监听器
	 */
	private void initViewListener() {
		llLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	private void modifyContent() {
		// Created before the thread starts, so the handler's unconditional dismiss always has a
		// dialog to act on.
		mDialog = DialogUtil.createLoadingDialog(
				ModifyClassActivity.this, "正在提交修改......", false);
		mUserInfo.setBizCode("FYT109");
		mUserInfo.setUserId(AppApplication.mUser.getUserId());
		mUserInfo.setStudentId(AppApplication.childInfo.getStudentId());
		mUserInfo.setClassNo(editClassNum.getText().toString());
		mUserInfo.setStudentNo(editNum.getText().toString());
		Thread t = new Thread() {
			@Override
			public void run() {
				Result=Util.fromJson(gson, HttpUtil.doPost(Data.GetIP()+"par/changeClassNoAndStuNo.form", mUserInfo), ModifyClass_Res.class);
				Message m = new Message();
				// The what codes are: 1 means success, 110 means the session went offline, and 2
				// means a server error message or an empty or unparsable reply.
				if (Result != null
						&& Result.getErrorCode().equals("0")) {
					noteString = "修改成功！";
					m.what = 1;
					handler.sendMessage(m);
				} else if (Result != null
						&& Result.getErrorCode().equals(Data.OFF_LINE)) {
					// The offline code is tested before the general non-zero branch, so it leads
					// to logout rather than to showing its message.
					m.what = 110;
					handler.sendMessage(m);
				} else if (Result != null
						&& !Result.getErrorCode().equals("0")) {
					noteString = Result.getErrorMsg();
					m.what = 2;
					handler.sendMessage(m);
				} else {
					// Reached only when Result is null, meaning no reply or one that could not be
					// parsed.
					noteString = "服务器忙，修改失败！";
					m.what = 2;
					handler.sendMessage(m);
				}
			}
		};
		t.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.btnSure:
				// Only empty text is rejected, so a field holding just spaces passes.
				if(editNum.getText().toString().equals("") || editClassNum.getText().toString().equals("") ){
					Util.showShortToast(ModifyClassActivity.this, "请填写学号和班级号！");
				}else{
					modifyContent();
				}
					
				break;
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog.dismiss();
			switch (msg.what) {
				case 1:
					// The school and class details come from the reply, but the two numbers are
					// read again from the edit fields at reply time rather than taken from the
					// sent request.
					AppApplication.childInfo.setClassName(Result.getData().getClassName());
					AppApplication.childInfo.setSchoolId(Result.getData().getSchoolId());
					AppApplication.childInfo.setClassId(Result.getData().getClassId());
					AppApplication.childInfo.setSchool(Result.getData().getSchoolName());
					AppApplication.childInfo.setStudentNo(editNum.getText().toString());
					AppApplication.childInfo.setClassNo(editClassNum.getText().toString());
					Util.showShortToast(ModifyClassActivity.this, noteString);
					finish();
					break;
				case 2:
					Util.showShortToast(ModifyClassActivity.this, noteString);
					break;
				case 110:	//下线
					AppApplication.Logout();
					PageUtil.jump2Activity(ModifyClassActivity.this, LoginActivity.class);
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Hands back the launch intent with RESULT_CANCELED, as the back button does.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

}
