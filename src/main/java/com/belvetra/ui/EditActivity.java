/*
 * Lets the user edit one value chosen by the launching intent's extras ("title", "value",
 * "modifytype") and submit it to the server. Save sends the text on a background thread, which
 * parses the JSON reply, stores a toast message in noteString and posts a code to the main-thread
 * handler. The handler closes the loading dialog, then updates the cached user or child data and
 * finishes with RESULT_OK, shows an error, or logs out. Both back paths return RESULT_CANCELED.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.BaseBean;
import com.belvetra.javabean.ModifyUserInfo;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.Util;
import com.google.gson.Gson;

public class EditActivity extends Activity implements View.OnClickListener {

	private LinearLayout llLeft;
	private Button btnRight;
	private EditText EditText;
	private TextView title;
	private ModifyUserInfo mUserInfo = new ModifyUserInfo();
	private BaseBean Result;
	private ResultBase mMessage_Res;

	private Dialog mDialog;
	private Gson gson = new Gson();
	private String noteString;
	private int TYPE;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_content);
		initView();
	}

	private void initView() {
		intent = getIntent();
		// Defaults to 0 when the extra is missing; the same code is sent as the object type and
		// picks which cached field gets updated.
		TYPE = intent.getIntExtra("modifytype", 0);
		llLeft = (LinearLayout) findViewById(R.id.btnBack);
		btnRight = (Button) findViewById(R.id.btnSure);
		btnRight.setText("保存");
		btnRight.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(intent.getStringExtra("title"));
		EditText = (EditText) findViewById(R.id.editText);
		String value = intent.getStringExtra("value");
		EditText.setText(value);
		EditText.setSelection(EditText.getText().toString().length());// 设置光标显示到最后面
		initViewListener();
		// Type 3 is stored locally as a phone number, so input is limited to digits with an
		// optional decimal point.
		if (TYPE == 3) {
			EditText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
	}

	private void initViewListener() {
		llLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mDialog is created in modifyContent before the thread starts, so each message
			// arrives after a dialog exists.
			mDialog.dismiss();
			switch (msg.what) {
			case 1:
				// Local cache is updated only after the server reports success, and before
				// finishing, so the caller sees the new value.
				saveInfoInLocal(TYPE);
				Util.showShortToast(EditActivity.this, noteString);
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case 2:
				Util.showShortToast(EditActivity.this, noteString);
				break;
			// Code 110 is sent when the server's error code equals Data.OFF_LINE.
			case 110:
				AppApplication.Logout();
				PageUtil.jump2Activity(EditActivity.this, LoginActivity.class);
				break;
			}
		}
	};

	/**
	 * 提交修改内容
	 */
	private void modifyContent(String content) {
		mDialog = DialogUtil.createLoadingDialog(this, "正在提交修改......", false);
		mUserInfo.setBizCode("FYT106");
		mUserInfo.setObjectType(TYPE);
		mUserInfo.setObjectName(content);
		mUserInfo.setStudentId(AppApplication.childInfo.getStudentId());
		Thread thread = new Thread() {
			@Override
			public void run() {

				final String result = HttpUtil.doPost(Data.GetIP()
						+ "par/updateChildInfo.form", mUserInfo);
				Result = gson.fromJson(result, BaseBean.class);
				Message m = new Message();
				// Branch order matters: "0" is success, then the offline code, then any other code
				// uses the server's message; a null parse result (empty or unparseable reply) gets
				// a generic busy message.
				if (Result != null && Result.getErrorCode().equals("0")) {
					noteString = "修改成功！";
					m.what = 1;
					handler.sendMessage(m);
				} else if (Result != null
						&& Result.getErrorCode().equals(Data.OFF_LINE)) {
					m.what = 110;
					handler.sendMessage(m);
				} else if (Result != null && !Result.getErrorCode().equals("0")) {
					noteString = Result.getErrorMsg();
					m.what = 2;
					handler.sendMessage(m);
				} else {
					noteString = "服务器忙，修改失败！";
					m.what = 2;
					handler.sendMessage(m);
				}

			}
		};
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.btnSure:
			// Only an empty string is rejected; whitespace-only text is still submitted.
			if (EditText.getText().toString().equals("")) {
				Util.showShortToast(this, "请填写要修改的内容！");
			} else {
				modifyContent(EditText.getText().toString());
			}
			break;

		}
	}

	/**
	 * 更新本地缓存数据
	 */
	private void saveInfoInLocal(int modifytype) {
		// Types other than 1, 3 and 4 (for example 0) are still submitted but change nothing
		// locally.
		switch (modifytype) {
		case 1:
			AppApplication.mUser.setName(EditText.getText().toString());
			break;
		case 3:
			AppApplication.mUser.setPhoneNo(EditText.getText().toString());
			break;
		case 4:
			AppApplication.childInfo
					.setStudentName(EditText.getText().toString());
			break;
		}
	}
	
	/**
	 * The hardware back key reports cancellation like the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
