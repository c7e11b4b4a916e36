/*
 * Password-recovery screen with two independent requests that share one Handler on the main
 * thread. Asking for an SMS code disables the button and starts a 120-second countdown driven by
 * message 8. That message reposts itself each second until the count reaches zero, then re-enables
 * the button. The code request runs on its own thread and reports through message 2. Submitting
 * checks the phone, the code and two matching new passwords, then posts the reset. It reports 2
 * for an error or 3 for success, which closes the screen.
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
import com.belvetra.javabean.GetSmsCode;
import com.belvetra.javabean.GetSmsCode_Res;
import com.belvetra.javabean.ResetPassword;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.Util;
import com.google.gson.JsonSyntaxException;

/**
 * 忘记密码：手机号、短信验证码、新密码
 */
public class RetrievePWDActivity extends Activity implements View.OnClickListener {

	private EditText etTel;
	private EditText etCheckCode;
	private EditText etPDW;
	private EditText etPDWAgain;
	private Button btnGetCheckCode;
	private Button btnSubmit;
	private TextView tvCheckCodeTips;
	private TextView tvTitle;
	private Dialog mDialog;

	private String note;
	private int times;// 重新获取验证码的倒计时（秒）

	private GetSmsCode mGetSmsCode = new GetSmsCode();
	private GetSmsCode_Res mGetSmsCode_Res;
	private ResetPassword mResetPassword = new ResetPassword();
	private ResultBase mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_retrieve_pwd);
		initView();
	}

	private void initView() {
		AppApplication.setBack(this);
		tvTitle = (TextView) findViewById(R.id.title);
		etTel = (EditText) findViewById(R.id.etTel);
		etCheckCode = (EditText) findViewById(R.id.etCheckCode);
		etPDW = (EditText) findViewById(R.id.etPDW);
		etPDWAgain = (EditText) findViewById(R.id.etPDWAgain);
		btnGetCheckCode = (Button) findViewById(R.id.btnGetCheckCode);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvCheckCodeTips = (TextView) findViewById(R.id.tvCheckCodeTips);
		tvTitle.setText("找回密码");

		btnGetCheckCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetCheckCode:// 获取验证码
			if (etTel.getText().toString().isEmpty()) {
				Util.showShortToast(RetrievePWDActivity.this, "请填写手机号！");
				return;
			}
			// Only the length is checked: any 11 characters pass, digits or not.
			if (etTel.getText().toString().length() != 11) {
				Util.showShortToast(RetrievePWDActivity.this, "请填写正确的手机号！");
				return;
			}
			getCheckCode();
			break;
		case R.id.btnSubmit:
			doNext();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode() {
		// The button is disabled before the request goes out, so the countdown runs even if the
		// request then fails.
		btnGetCheckCode.setEnabled(false);
		times = 120;
		// Starts the countdown at once. The tip shows 120 down to 1, a second apart, and the
		// button re-enables on the following tick, about 120 s after the tap.
		handler.sendEmptyMessage(8);

		mGetSmsCode.setBizCode("FYT001");
		mGetSmsCode.setSmsType("retrieve");
		mGetSmsCode.setMobileNo(etTel.getText().toString());
		// The sign value is Util.getMD5 of the trimmed number plus Data.ENCRYPTSTRING, in lower
		// case. The mobileNo field itself is sent untrimmed.
		mGetSmsCode.setSignDate(Util.getMD5(etTel.getText().toString().trim()
				+ Data.ENCRYPTSTRING).toLowerCase());

		Thread thread = new Thread() { // 创建线程
			@Override
			public void run() {
				try {
					mGetSmsCode_Res = AppApplication.gson.fromJson(HttpUtil.doPost(Data
							.GetIP() + "pub/getSmsCode.form", mGetSmsCode), GetSmsCode_Res.class);
				} catch (JsonSyntaxException e) {
					mGetSmsCode_Res = null;
				}
				if (mGetSmsCode_Res != null
						&& mGetSmsCode_Res.getErrorCode().equals("0")) { // 成功
					note = "获取短信验证码成功!";
				} else if (mGetSmsCode_Res != null) {
					note = mGetSmsCode_Res.getErrorMsg();
				} else {
					note = "服务器忙，获取验证码失败！";
				}
				Message m = new Message();
				// Every outcome of the code request uses message 2, which only shows the note; a
				// failure does not reset the countdown.
				m.what = 2;
				handler.sendMessage(m);
			}
		};
		thread.start(); // 启动线程
	}

	/**
	 * 点击确定
	 */
	private void doNext() {
		// Here the phone is only checked for emptiness, not for the 11-character length required
		// when asking for a code.
		if (etTel.getText().toString().isEmpty()) {
			Util.showShortToast(this, "请填写手机号！");
			return;
		}
		if (etCheckCode.getText().toString().isEmpty()) {
			Util.showShortToast(this, "请填写验证码！");
			return;
		}
		if (etPDW.getText().toString().isEmpty()) {
			Util.showShortToast(this, "请填写新密码！");
			return;
		}
		if (!etPDW.getText().toString().equals(etPDWAgain.getText().toString())) {
			Util.showShortToast(this, "两次输入的密码不一致！");
			return;
		}
		doReset();
	}

	/**
	 * 提交新密码
	 */
	private void doReset() {
		mDialog = DialogUtil.createLoadingDialog(this, "正在提交...", false);
		mResetPassword.setBizCode("FYT002");
		mResetPassword.setMobileNo(etTel.getText().toString());
		mResetPassword.setSmsCode(etCheckCode.getText().toString());
		// The new password passes through Util.getMD5 and Util.Reverse, the same encoding used on
		// the change-password screens.
		mResetPassword.setPassword(Util.Reverse(Util.getMD5(etPDW.getText().toString())));

		Thread thread = new Thread() { // 创建线程
			@Override
			public void run() {
				try {
					mResult = AppApplication.gson.fromJson(HttpUtil.doPost(
							Data.GetIP() + "pub/resetPassword.form", mResetPassword), ResultBase.class);
				} catch (JsonSyntaxException e) {
					mResult = null;
				}
				Message m = new Message();
				if (mResult != null && mResult.getErrorCode().equals("0")) { // 成功
					note = "密码已重置，请重新登录！";
					// Success uses message 3 so that the Handler also finishes the activity; this
					// screen has no logged-out branch.
					m.what = 3;
				} else if (mResult != null) {
					note = mResult.getErrorMsg();
					m.what = 2;
				} else {
					note = "服务器忙，重置密码失败！";
					m.what = 2;
				}
				handler.sendMessage(m);
			}
		};
		thread.start(); // 启动线程
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Late replies and countdown ticks are ignored once the activity is finishing.
			if (isFinishing()) {
				return;
			}
			// The countdown tick must not close the dialog, because it keeps firing each second
			// while a reset may be in progress.
			if (msg.what != 8 && mDialog != null) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 2:
				Util.showShortToast(RetrievePWDActivity.this, note);
				break;
			case 3:
				Util.showShortToast(RetrievePWDActivity.this, note);
				finish();
				break;
			case 8:// 倒计时
				if (times > 0) {
					tvCheckCodeTips.setText(times + "秒后可重新获取验证码");
					times--;
					sendEmptyMessageDelayed(8, 1000);
				} else {
					tvCheckCodeTips.setText("");
					btnGetCheckCode.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so it does not run against a destroyed activity.
		handler.removeMessages(8);
		super.onDestroy();
	}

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
