/*
 * Shows the login form and, when AppApplication already reports a logged-in user, skips it by
 * forwarding the launching intent to ChoiseChildActivity or MainActivity depending on isMachchild.
 * The login button checks that both fields are non-empty, then doLogin posts the credentials on a
 * worker thread. On success it also fetches notice-message counts and stores them through the two
 * DB managers before signalling the UI. The worker and the UI share mLogin_Res and note and
 * communicate only through the handler's what codes. The handler saves the user to shared
 * preferences, shows a toast, or logs out, depending on that code.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.db.SchoolMsgDBManager;
import com.belvetra.db.SysMsgDBManager;
import com.belvetra.javabean.GetNoticeMsgCount_Res;
import com.belvetra.javabean.Login;
import com.belvetra.javabean.Login_Res;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity implements View.OnClickListener {
	private LinearLayout llLogin;
	private LinearLayout llZhuCe;
	private LinearLayout llWangJi;

	/**
	 * Message.what codes read by the handler: REGISTER means login succeeded and MAIN means show
	 * note as a toast. ADD_CHILD opens MainActivity, and MAIN is also its request code.
	 */
	public static final int REGISTER = 1;
	public static final int MAIN = 2;
	public static final int ADD_CHILD = 3;
	public static final int CHOOSE_CHILD = 4;

	private Login_Res mLogin_Res;

	private TextView tvTitle;
	private TextView tvLogin;
	/**
	 * Toast text written by the worker thread just before it sends a message, and read by the
	 * handler when it shows the toast.
	 */
	private String note;

	private EditText etNum;
	private EditText etMima;
	private Dialog mDialog;

	private Gson gson = new Gson();
	private Login mLogin = new Login();

	private SysMsgDBManager sysMsgDBManager;
	private SchoolMsgDBManager schoolMsgDBManager;

	private GetNoticeMsgCount_Res result_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		AppApplication.addActivity(this);
		initView();

		// Runs after initView, so the form is built even when the user is forwarded at once. The
		// launching intent is reused so its extras pass on to the next screen.
		if (AppApplication.isLogin() && !AppApplication.isMachchild()) {// 用户已经登录,无孩子
			Intent intent = getIntent();
			intent.setClass(this, ChoiseChildActivity.class);
			startActivity(intent);
			finish();
		} else if (AppApplication.isLogin() && AppApplication.isMachchild()) {// 用户已经登录
			Intent intent = getIntent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void initView() {
		AppApplication.setBack(this);
		llLogin = (LinearLayout) findViewById(R.id.llLogin);
		llZhuCe = (LinearLayout) findViewById(R.id.llZhuCe);
		llWangJi = (LinearLayout) findViewById(R.id.llWangJi);

		tvTitle = (TextView) findViewById(R.id.title);
		tvLogin = (TextView) findViewById(R.id.tvLogin);

		etMima = (EditText) findViewById(R.id.etMima);
		etNum = (EditText) findViewById(R.id.etNum);

		tvTitle.setText("登录");

		llLogin.setOnClickListener(this);
		llZhuCe.setOnClickListener(this);
		llWangJi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llLogin:
			// Only an exactly empty string is rejected; input made only of spaces passes on to
			// doLogin.
			if (etNum.getText().toString().equals("")) {
				Util.showShortToast(this, "请填写账号！");
			} else if (etMima.getText().toString().equals("")) {
				Util.showShortToast(this, "请填写密码！");
			} else {
				doLogin();
			}

			break;
		case R.id.llZhuCe:
			doZhuCe();
			StatService.onEvent(getApplicationContext(), "Parent02", "登录", 1);

			break;
		case R.id.llWangJi:
			doWangJi();
			break;
		}

	}

	private void doWangJi() {
		PageUtil.jump2Activity(LoginActivity.this, RetrievePWDActivity.class);
	}

	private void doZhuCe() {

		PageUtil.jump2Activity(LoginActivity.this, RegisteActivity.class);
	}

	/** 登录操作 */
	private void doLogin() {
		mDialog = DialogUtil.createLoadingDialog(LoginActivity.this, "正在登陆...",
				false);
		mLogin.setBizCode("FYT003");
		// The password is never sent as typed: its MD5 is passed through Util.Reverse. The handler
		// stores the same derived value when login succeeds.
		mLogin.setPassword(Util.Reverse(Util.getMD5(etMima.getText().toString())));
		mLogin.setMobileNo(etNum.getText().toString());
		mLogin.setRoleType("2");
		// Sends the JPush registration ID with the login request.
		mLogin.setPushId(JPushInterface.getRegistrationID(getApplicationContext()));
		Thread thread = new Thread() {
			public void run() {

				try {
					String url = Data.GetIP() + "pub/userLogin.form";

					// A null result (for example when Gson is given a null or empty body) matches
					// none of the error-code branches and reaches the final busy-server branch.
					mLogin_Res = AppApplication.gson.fromJson(HttpUtil.doPost(url, mLogin), Login_Res.class);

					// Synchrodata runs on this same worker thread before REGISTER is sent, so the
					// notice messages are stored before the UI moves to the child-choice screen.
					if (null != mLogin_Res && mLogin_Res.getErrorCode().equals("0")) {// 登陆成功
							List<NameValuePair> entity = new ArrayList<NameValuePair>();
							NameValuePair bizCodeMsg = new BasicNameValuePair("bizCode", "FYT072");
							NameValuePair roleId = new BasicNameValuePair("roleId", mLogin_Res.getData().getRoleId());
							entity.add(bizCodeMsg);
							entity.add(roleId);
							Synchrodata(entity);
							note = "登录成功!";
							Message m = new Message();
							m.what = REGISTER;
							handler.sendMessage(m);
						} else if (null != mLogin_Res && mLogin_Res.getErrorCode().equals(Data.OFF_LINE)) {// 登录异常，解绑
							Message m = new Message();
							m.what = 110;
							handler.sendMessage(m);
						} else if (null != mLogin_Res && !mLogin_Res.getErrorCode().equals("0")) {// 登录失败
							note = mLogin_Res.getErrorMsg();
							Message m = new Message();
							m.what = MAIN;
							handler.sendMessage(m);
						} else {// 不明错误
							note = "服务器忙，登录失败！";
							Message m = new Message();
							m.what = MAIN;
							handler.sendMessage(m);

						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						note = "服务器忙，登录失败！";
						handler.sendEmptyMessage(MAIN);
					} catch (Exception e) {
						e.printStackTrace();
						note = "服务器忙，登录失败！";
						handler.sendEmptyMessage(MAIN);
					}
				}
			};
			thread.start();
   }

	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {  

			// The loading dialog is closed first, whatever the outcome code.
			if (mDialog != null) {
				mDialog.dismiss();
			}

			// The intent that started this screen is reused as the target of every branch below.
			Intent intent = getIntent();

			switch (msg.what) {
			case REGISTER:
				// 赋值
				AppApplication.mUser = mLogin_Res.getData();
				AppApplication.mUser.setPassword(Util.Reverse(Util.getMD5(etMima
						.getText().toString())));

				// 数据持久化
				SharedPreferencesUserHelper sp = new SharedPreferencesUserHelper(
						LoginActivity.this);
				// Persisting the user here is what lets a later launch take the isLogin branch in
				// onCreate.
				sp.SaveUserInfo(AppApplication.mUser);
				intent.setClass(LoginActivity.this, ChoiseChildActivity.class);
				startActivity(intent);
				finish();
				break;
			case MAIN:
				Util.showShortToast(LoginActivity.this, note);
				break;
			case ADD_CHILD:

				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivityForResult(intent, MAIN);
				break;
			case 110:
				AppApplication.Logout();
				// Relaunches this same activity after logout and finishes the current one, so the
				// form reappears fresh.
				intent.setClass(LoginActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default:

				break;
			}
		}
	};

	/**
	 * 同步消息
	 */
	public void Synchrodata(List<NameValuePair> entity) {
		// Called from the login worker thread and needs mLogin_Res already set, because its role
		// ID keys the inserts. The system list and the school list are each stored only when
		// non-null and non-empty, and nothing is stored unless the error code is "0".
		String Url = Data.GetIP() + "SchoolNotice/getNoticeMsgCount.form";
		result_msg = gson.fromJson(HttpUtil.doPost(entity, Url), GetNoticeMsgCount_Res.class);
		if (result_msg != null && result_msg.getErrorCode().equals("0")) {
			if (result_msg.getData().getSystemMsgList() != null && result_msg.getData().getSystemMsgList().size() > 0){//系统消息
				sysMsgDBManager = SysMsgDBManager.getInstance(this);
				sysMsgDBManager.insertMsg(result_msg.getData().getSystemMsgList(), mLogin_Res.getData().getRoleId());
			}
			if (result_msg.getData().getSchoolMsgList() != null && result_msg.getData().getSchoolMsgList().size() > 0){//校园消息
				schoolMsgDBManager = SchoolMsgDBManager.getInstance(this);
				schoolMsgDBManager.insertMsg(result_msg.getData().getSchoolMsgList(), mLogin_Res.getData().getRoleId());
			}
		}
	}
   
	/**
	 * 判断退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the login screen exits the whole app through AppApplication.exit rather than
		// just closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AppApplication.exit();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	 public void onResume() {
	        super.onResume();
	        // StatService onResume and onPause calls are paired so Baidu page statistics see this
	        // screen's visible time.
	        StatService.onResume(this);
	    }
	 public void onPause() {
	        super.onPause();
	        StatService.onPause(this);
	    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call in onCreate so the application's activity list drops this
		// screen.
		AppApplication.removeActivity(this);
	}
}
