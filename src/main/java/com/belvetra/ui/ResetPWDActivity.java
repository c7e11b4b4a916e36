/*
 * Screen for changing the login password. doNext checks that the old and new fields are filled and
 * that the new password was typed the same twice. doChange passes both passwords through
 * Util.getMD5 and then Util.Reverse and posts them on a worker thread. The worker maps the reply
 * to code 0, 1 or 110 and sends it to the Handler. On success the encoded new password replaces
 * the one in AppApplication.mUser and the user info is saved again.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.ChangePassword;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.google.gson.JsonSyntaxException;

/**
 * 修改登录密码
 */
public class ResetPWDActivity extends Activity implements View.OnClickListener {

	private EditText etOldPWD;
	private EditText etPDW;
	private EditText etPDWAgain;
	private Button btnSubmit;
	private TextView tvTitle;
	private Dialog mDialog;

	private String note;
	/**
	 * Set in doChange before the thread starts and read by the Handler only on success, so the
	 * stored value matches the one that was sent.
	 */
	private String newPassword;// 新密码（已加密）

	private ChangePassword mChangePassword = new ChangePassword();
	private ResultBase mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reset_pwd);
		initView();
	}

	private void initView() {
		AppApplication.setBack(this);
		tvTitle = (TextView) findViewById(R.id.title);
		etOldPWD = (EditText) findViewById(R.id.etOldPWD);
		etPDW = (EditText) findViewById(R.id.etPDW);
		etPDWAgain = (EditText) findViewById(R.id.etPDWAgain);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvTitle.setText("修改密码");

		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			doNext();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击确定
	 */
	private void doNext() {
		// Only emptiness is checked; whitespace-only input counts as filled, and no length rule
		// applies.
		if (etOldPWD.getText().toString().isEmpty()) {
			Util.showShortToast(this, "请填写原密码！");
			return;
		}
		if (etPDW.getText().toString().isEmpty()) {
			Util.showShortToast(this, "请填写新密码！");
			return;
		}
		if (!etPDW.getText().toString().equals(etPDWAgain.getText().toString())) {
			Util.showShortToast(this, "两次输入的新密码不一致！");
			return;
		}
		doChange();
	}

	/**
	 * 提交修改
	 */
	private void doChange() {
		mDialog = DialogUtil.createLoadingDialog(this, "正在提交...", false);
		// Encoded once here and kept in the field for the success branch.
		newPassword = Util.Reverse(Util.getMD5(etPDW.getText().toString()));
		mChangePassword.setBizCode("FYT107");
		mChangePassword.setUserId(AppApplication.mUser.getUserId());
		mChangePassword.setOldPassword(Util.Reverse(Util.getMD5(etOldPWD.getText().toString())));
		mChangePassword.setNewPassword(newPassword);

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// A JsonSyntaxException, or an empty reply that parses to null, leaves mResult
					// null and leads to the busy-server message.
					mResult = AppApplication.gson.fromJson(HttpUtil.doPost(
							Data.GetIP() + "par/changePassword.form", mChangePassword), ResultBase.class);
				} catch (JsonSyntaxException e) {
					mResult = null;
				}
				Message m = new Message();
				// The null check comes first, so getErrorCode() is not called on a missing reply.
				if (mResult != null && mResult.getErrorCode().equals("0")) {
					note = "密码修改成功！";
					m.what = 0;
				} else if (mResult != null && mResult.getErrorCode().equals(Data.OFF_LINE)) {
					m.what = 110;
				} else if (mResult != null) {
					note = mResult.getErrorMsg();
					m.what = 1;
				} else {
					note = "服务器忙，修改失败！";
					m.what = 1;
				}
				handler.sendMessage(m);
			}
		};
		thread.start();
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the activity starts finishing is dropped, and the locally
			// stored password stays unchanged.
			if (!isFinishing()) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				switch (msg.what) {
				case 0:
					// 保存新密码，自动登录时使用
					AppApplication.mUser.setPassword(newPassword);
					new SharedPreferencesUserHelper(ResetPWDActivity.this).SaveUserInfo(AppApplication.mUser);
					Util.showShortToast(ResetPWDActivity.this, note);
					finish();
					break;
				case 1:
					Util.showShortToast(ResetPWDActivity.this, note);
					break;
				// The session has expired: clear the login state, open the login screen and close
				// this one.
				case 110:
					AppApplication.Logout();
					PageUtil.jump2Activity(ResetPWDActivity.this, LoginActivity.class);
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
