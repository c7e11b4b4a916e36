/*
 * Registers an account from a phone number, an SMS code and a password. getYanZheng requests an
 * SMS code with a signed phone number and starts a countdown; doNext checks the fields and doZhuCe
 * posts the registration. Both network calls run on new threads, write their message text into
 * note and the response into a field, then post a what code to handler: 1 shows a success toast, 2
 * an error toast, 3 completes registration, and 8 resets the countdown. On 3 the user is stored in
 * AppApplication.mUser and preferences, then AddChildActivity opens and this screen closes.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.GetSmsCode;
import com.belvetra.javabean.GetSmsCode_Res;
import com.belvetra.javabean.Regist;
import com.belvetra.javabean.Regist_Res;
import com.belvetra.student.R;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.belvetra.view.TimerTextView;
import com.google.gson.JsonSyntaxException;

/**
 * 注册
 */
public class RegisteActivity extends Activity implements View.OnClickListener {

	private LinearLayout llStep;
	private TextView tvStep;

	private LinearLayout llYanZheng;
	private TimerTextView tvYanZheng;

	private EditText etMima;
	private EditText etPhone;
	private EditText etYanZheng;

	private TextView tvTitle;

	/**
	 * Toast text written by the worker threads just before each message is sent and read by
	 * handler cases 1 and 2.
	 */
	private						String 				note;

	private						GetSmsCode			mGetSmsCod =  new GetSmsCode();
	private						GetSmsCode_Res 		mGetSmsCode_Res;
	private						Regist				mRegist = new Regist();
	private						Regist_Res			mGetRegist_Res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registe);
		initView();
	}

	private void initView() {
		AppApplication.setBack(this);
		llStep = (LinearLayout) findViewById(R.id.llStep);
		llYanZheng = (LinearLayout) findViewById(R.id.llYanZheng);
		tvTitle = (TextView) findViewById(R.id.title);
		tvStep = (TextView) findViewById(R.id.tvStep);
		tvYanZheng = (TimerTextView) findViewById(R.id.tvYanZheng);
		etMima = (EditText) findViewById(R.id.etMima);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etYanZheng = (EditText) findViewById(R.id.etYanZheng);
		tvTitle.setText("注册");

		llStep.setOnClickListener(this);
		llYanZheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llYanZheng:// 获取验证码
			if(etPhone.getText().toString().isEmpty()){
				Util.showShortToast(RegisteActivity.this, "请填写手机号！");
				return;
			}
			// Phone must be non-empty and exactly 11 characters before a code is requested.
			if(etPhone.getText().toString().length()!=11){
				Util.showShortToast(RegisteActivity.this, "请填写正确的手机号！");
				return;
			}
			getYanZheng();
			break;
		case R.id.llStep:
			doNext();
			// The event is logged on every tap, even when doNext stops at a validation toast.
			StatService.onEvent(getApplicationContext(), "Parent01", "注册", 1); 
			break;
		default:
			break;
		}

	}
	/**
	 * 获取验证码
	 */
	private void getYanZheng() {
		// The timer gets this handler and a 120 count, and the code button stays unclickable until
		// handler case 8 makes it clickable again.
		tvYanZheng.setHandler(handler);
		tvYanZheng.setTimes(120L);
		tvYanZheng.beginRun();
		llYanZheng.setClickable(false);

		mGetSmsCod.setBizCode("FYT001");
		mGetSmsCod.setSmsType("register");
		mGetSmsCod.setMobileNo(etPhone.getText().toString());
		// signDate is the lowercase MD5 of the trimmed phone followed by Data.ENCRYPTSTRING;
		// mobileNo itself is sent untrimmed.
		mGetSmsCod.setSignDate(Util.getMD5(etPhone.getText().toString().trim()
				+ Data.ENCRYPTSTRING).toLowerCase());

		Thread thread = new Thread() { // 创建线程
			@Override
			public void run() {
				try {
					mGetSmsCode_Res=AppApplication.gson.fromJson(HttpUtil.doPost(Data
							.GetIP() + "pub/getSmsCode.form", mGetSmsCod),GetSmsCode_Res.class);
					// Error code 0 posts case 1; any other code posts case 2 with the server's
					// errorMsg; a null response posts case 2 with a busy message.
					if (mGetSmsCode_Res != null
							&& mGetSmsCode_Res.getErrorCode().equals("0")) { // 成功
						note = "获取短信验证码成功!";
						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);
					} else if (mGetSmsCode_Res != null
							&& !mGetSmsCode_Res.getErrorCode().equals("0")) {
						note = mGetSmsCode_Res.getErrorMsg();
						Message m = new Message();
						m.what = 2;
						handler.sendMessage(m);
					} else {
						note = "服务器忙，获取验证码失败！";
						Message m = new Message();
						m.what = 2;
						handler.sendMessage(m);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					note = "服务器忙，获取验证码失败！";
					handler.sendEmptyMessage(2);
				} catch (Exception e) {

					e.printStackTrace();
					note = "服务器忙，获取验证码失败！";
					handler.sendEmptyMessage(2);
				}
			}
		};
		thread.start(); // 启动线程
	}

	/**
	 * 点击下一步
	 */
	private void doNext() {
		// Fields are checked in order password, phone, code, and the first empty one stops with a
		// toast; only emptiness is checked here.
		if (etMima.getText().toString().isEmpty()) {
			Util.showShortToast(this, "请填写密码！");
			return;
		}
		if (etPhone.getText().toString().isEmpty()) {
			Util.showShortToast(this, "请填写手机号！");
			return;
		}
		if (etYanZheng.getText().toString().isEmpty()) {
			Util.showShortToast(this, "请填写验证码！");
			return;
		}
		doZhuCe();
	}

	/**
	 * 提交注册
	 */
	private void doZhuCe() {
		mRegist.setBizCode("FYT102");
		// Password is sent as the reversed MD5 of the entered text; handler case 3 stores the same
		// transformed value, so both must stay in step.
		mRegist.setPassword(Util.Reverse(Util.getMD5(etMima.getText().toString())));
		mRegist.setMobileNo(etPhone.getText().toString());
		mRegist.setSmsCode(etYanZheng.getText().toString());
		// Push registration id from JPush is sent along so the account can be linked to this
		// device.
		mRegist.setPushId(JPushInterface.getRegistrationID(getApplicationContext()));

		Thread thread = new Thread() { // 创建线程
			@Override
			public void run() {
				try {
					mGetRegist_Res = AppApplication.gson.fromJson(HttpUtil.doPost(
							Data.GetIP() + "par/perRegist.form", mRegist), Regist_Res.class);
					// Error code 0 posts case 3; other codes and failures post case 2 with note
					// set as in getYanZheng.
					if (mGetRegist_Res != null
							&& mGetRegist_Res.getErrorCode().equals("0")) { // 成功
						note = "注册成功!";
						Message m = new Message();
						m.what = 3;
						handler.sendMessage(m);
					} else if (mGetRegist_Res != null
							&& !mGetRegist_Res.getErrorCode().equals("0")) {
						note = mGetRegist_Res.getErrorMsg();
						Message m = new Message();
						m.what = 2;
						handler.sendMessage(m);
					} else {
						note = "服务器忙，注册失败！";
						Message m = new Message();
						m.what = 2;
						handler.sendMessage(m);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					note = "服务器忙，注册失败！";
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					note = "服务器忙，注册失败！";
					handler.sendEmptyMessage(2);
				}
			}
		};
		thread.start(); // 启动线程
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Util.showShortToast(RegisteActivity.this, note);
				break;
			case 2:
				Util.showShortToast(RegisteActivity.this, note);
				break;
			case 3:
				// Case 3 fills the shared user with the returned ids, the phone, the hashed
				// password and roleType 2, then saves id, phone and hashed password to
				// preferences.
				AppApplication.mUser.setUserId(mGetRegist_Res.getData().getUserId());
				AppApplication.mUser.setRoleId(mGetRegist_Res.getData().getRoleId());
				AppApplication.mUser.setMobileNo(etPhone.getText().toString());
				AppApplication.mUser.setPassword(Util.Reverse(Util.getMD5(etMima.getText()
						.toString())));
				AppApplication.mUser.setRoleType("2");
				SharedPreferencesUserHelper sp =  new SharedPreferencesUserHelper(RegisteActivity.this);
				sp.SaveIDAndPwd(AppApplication.mUser.getUserId(),
						etPhone.getText().toString(),
						Util.Reverse(Util.getMD5(etMima.getText().toString())));
				Intent intent=new Intent();
				// isSaveChild true is passed to AddChildActivity, and this activity finishes so
				// Back does not return to registration.
				intent.putExtra("isSaveChild", true);
				intent.setClass(RegisteActivity.this, AddChildActivity.class);
				startActivity(intent);
				RegisteActivity.this.finish();
				break;
			case 8:
				// Case 8 stops the countdown, restores the button label and re-enables the SMS
				// code button.
				tvYanZheng.stopRun();
				tvYanZheng.setText("获取验证码");
				llYanZheng.setClickable(true);
				break;
			default:
				break;
			}
		}

	};
	@Override
	public void onResume() {
	    super.onResume();
	    // StatService onResume and onPause are paired so page time is recorded for this screen.
	    StatService.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}
