/*
 * Lets a parent add a child by name, class number, student number and sex, posts it to the server,
 * then refreshes the logged-in user. Tapping the confirm row starts a worker thread that posts the
 * child. Each outcome reaches the main-thread handler as a message code in what, with any toast
 * text left in note. On success the handler starts a second thread that logs in again with the
 * saved credentials. When that succeeds (code 4), the new user is stored and the screen moves on
 * to the main screen or the child list, depending on the isLogin extra.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
public class AddChild2Activity extends Activity implements View.OnClickListener {

	private LinearLayout llConfirm;
	private LinearLayout llSex;
	private TextView tvTitle;
	private EditText etName, etBanJi, etNum;
	private RadioButton rbfemale, rbmale;
	private RadioGroup rgSex;
	/**
	 * Login response; the Login thread writes it and the handler reads it when code 4 arrives.
	 */
	private Login_Res result;

	private TextView tvConfirm;
	private TextView tvGender;
	private ModifyUserInfo mUserInfo = new ModifyUserInfo();
	private AddChild mAddChild = new AddChild();
	private Login mLogin = new Login();
	private SharedPreferencesUserHelper sp = new SharedPreferencesUserHelper(
			this);
	private ModifyClass_Res Result;
	private Dialog mDialog;
	/**
	 * Add-child response, kept after the add step so that code 4 can copy the new child's class,
	 * school and student fields into AppApplication.childInfo.
	 */
	private GetChild_Res mAddChild_Res;
	/**
	 * Sex code sent with the child: 0 until a choice is confirmed, then 1 for 男 and 2 for 女.
	 */
	int tp = 0;
	/**
	 * True when opened from the child-choosing screen, and also when the extra is missing. False
	 * sends the user back to the child list after adding.
	 */
	private boolean isLogin = true;

	/**
	 * Runs on the main thread. Codes are 1 for child added, 2 to show note, 3 to show note and
	 * close, 4 for logged in again, and 110 for session offline.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();

			// Dismissed on every message, because each code ends the request that the loading
			// dialog stands for.
			if (mDialog != null)
				mDialog.dismiss();

			switch (msg.what) {
			case 1:
				// 添加成功
				mLogin.setBizCode("FYT003");
				mLogin.setPushId(JPushInterface
						.getRegistrationID(getApplicationContext()));

				// Credentials come from the saved user list, where index 1 holds the password and
				// index 2 the mobile number.
				mLogin.setPassword(sp.GetUserAndPwd().get(1).getValue());
				mLogin.setMobileNo(sp.GetUserAndPwd().get(2).getValue());
				mLogin.setRoleType("2");

				Login(mLogin);

				break;
			case 2:
				Util.showShortToast(AddChild2Activity.this, note);
				break;
			case 3:
				Util.showShortToast(AddChild2Activity.this, note);
				finish();
				break;
			case 4:
				// 登录
				AppApplication.mUser = result.getData();
				AppApplication.mUser.setPassword(mLogin.getPassword());
				sp.SaveUserInfo(AppApplication.mUser);
				// On the choosing-screen path, the choosing screen is closed and the added child
				// becomes the current child before the main screen opens.
				if (isLogin) {
					intent.setClass(AddChild2Activity.this, MainActivity.class);
					ChoiseChildActivity.instance.finish();
					AppApplication.childInfo.setClassName(mAddChild_Res
							.getData().getClassName());
					AppApplication.childInfo.setClassId(mAddChild_Res.getData()
							.getClassId());
					AppApplication.childInfo.setSchoolId(mAddChild_Res
							.getData().getSchoolId());
					AppApplication.childInfo.setSchool(mAddChild_Res.getData()
							.getSchool());
					AppApplication.childInfo.setStudentName(mAddChild_Res
							.getData().getStudentName());
					AppApplication.childInfo.setStudentNo(mAddChild_Res
							.getData().getStudentNo());
					AppApplication.childInfo.setStudentId(mAddChild_Res
							.getData().getStudentId());
					AppApplication.childInfo.setSubject(mAddChild_Res.getData()
							.getSubject());
					AppApplication.childInfo.setSubjectId(mAddChild_Res
							.getData().getSubjectId());
					AppApplication.childInfo.setClassNo(mAddChild_Res.getData()
							.getClassNo());
					AppApplication.childInfo.setGrade(mAddChild_Res.getData()
							.getGrade());
					AppApplication.childInfo.setSex(mAddChild_Res.getData()
							.getSex());
				} else
					// 不是从选择孩子界面进来的，是从mychildActivity进来的
				{
					// The old child list is finished and a new one is started, so the list is
					// rebuilt and includes the added child.
					MyChildActivity.instance.finish();
					intent.setClass(AddChild2Activity.this,
							MyChildActivity.class);
				}
				startActivity(intent);
				// note still holds "添加成功!" from the add step, because Login changes it only on failure.
				Util.showShortToast(AddChild2Activity.this, note);
				finish();
				break;
			case 110:
				// The server reported the session as offline, so the user is cleared and the login
				// screen is opened.
				AppApplication.Logout();
				intent.setClass(AddChild2Activity.this, LoginActivity.class);
				startActivity(intent);
				break;
			}
		};
	};
	/**
	 * Set when the user taps an item in the sex dialog, so the confirm button can tell a real tap
	 * from the untouched preselection.
	 */
	boolean isselsect = false;
	/**
	 * Toast text, written by the worker threads before they post a code and read by the handler on
	 * the main thread.
	 */
	private String note;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_child2);

		isLogin = getIntent().getBooleanExtra("isLogin", true);
		initView();
	}

	private void initView() {
		AppApplication.setBack(this);

		llConfirm = (LinearLayout) findViewById(R.id.llConfirm);
		llSex = (LinearLayout) findViewById(R.id.llSex);

		tvTitle = (TextView) findViewById(R.id.title);
		tvConfirm = (TextView) findViewById(R.id.tvConfirm);
		etBanJi = (EditText) findViewById(R.id.etBanJi);
		etName = (EditText) findViewById(R.id.etName);
		etNum = (EditText) findViewById(R.id.etNum);
		tvGender = (TextView) findViewById(R.id.tvGender);

		tvTitle.setText("添加孩子");
		llConfirm.setOnClickListener(this);
		llSex.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llConfirm:
			doConfirm();
			StatService.onEvent(getApplicationContext(), "Parent21", "添加孩子",
					1);
			break;
		case R.id.llSex:
			final String[] mSexList = new String[] { "男", "女" };
			AlertDialog.Builder adGender = new AlertDialog.Builder(this);
			adGender.setTitle("性别");
			// The previous code is kept so that cancelling can restore it. tp is reset to 0 so the
			// dialog opens with 男 (index 0) checked.
			final int temp = tp;
			tp = 0;
			isselsect = false;
			adGender.setSingleChoiceItems(mSexList, tp,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							isselsect = true;
							// The item index is shifted by one, so tapping 女 (index 1) gives tp 2.
							tp = which + 1;
						}
					});
			adGender.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With no tap, tp is still 0 while 男 is the checked item, so the
							// increment makes it 1 to match what is shown.
							if (!isselsect)
								tp++;
							switch (tp) {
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
					});
			adGender.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tp = temp;
							dialog.dismiss();
						}
					});
			// Back or a tap outside restores it too, so tp matches the sex still shown.
			adGender.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					tp = temp;
				}
			});
			adGender.create().show();
			StatService.onEvent(getApplicationContext(), "Parent08",
					"修改学生性别", 1);
			break;
		default:
			break;
		}
	}

	private void doConfirm() {
		// Only the name is required. Class and student number may be sent empty, and sex is sent
		// as 0 if it was never chosen.
		if (TextUtils.isEmpty(etName.getText().toString().trim())) {
			Toast.makeText(this, "学生姓名不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			mDialog = DialogUtil.createLoadingDialog(this, "正在添加...", false);
			mAddChild.setBizCode("FYT104");
			mAddChild.setStudentName(etName.getText().toString());
			mAddChild.setClassNo(etBanJi.getText().toString());
			mAddChild.setStudentNo(etNum.getText().toString());
			mAddChild.setParentId(AppApplication.mUser.getRoleId());
			mAddChild.setSex(tp);

			// The post runs off the main thread, and its result comes back only through handler
			// messages.
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						mAddChild_Res = AppApplication.gson.fromJson(
								HttpUtil.doPost(Data.GetIP()
										+ "par/addChild2.form", mAddChild),
								GetChild_Res.class);

						Message m = new Message();
						// The order matters. A zero error code means success, the offline code is
						// checked before the generic failure, and a null response falls through to
						// the busy text.
						if (mAddChild_Res != null
								&& mAddChild_Res.getErrorCode().equals("0")) {
							note = "添加成功!";
							m.what = 1;
							handler.sendMessage(m);
						} else if (mAddChild_Res != null
								&& mAddChild_Res.getErrorCode().equals(
										Data.OFF_LINE)) {
							m.what = 110;
							handler.sendMessage(m);
						} else if (mAddChild_Res != null
								&& !mAddChild_Res.getErrorCode().equals("0")) {
							note = mAddChild_Res.getErrorMsg();
							m.what = 2;
							handler.sendMessage(m);
						} else {
							note = "服务器忙，添加失败！";
							m.what = 2;
							handler.sendMessage(m);
						}

					} catch (JsonSyntaxException e) {
						// Parse failures and any other exception both end as code 2 with the busy
						// text, so the loading dialog still closes.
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
	 * Logs in with the given entity on a new thread and posts code 4 on success or code 2
	 * otherwise.
	 */
	public void Login(final Login entity) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				result = Util.fromJson(gson, HttpUtil.doPost(Data.GetIP()
						+ "pub/userLogin.form", entity), Login_Res.class);

				Message m = new Message();
				Bundle data = new Bundle();
				// Both a null or unparsable response and a non-zero error code reuse code 2, which
				// shows note: the busy text or the server's message.
				if (result == null) {
					note = "服务器忙，登录失败！";
					m.what = 2;
					handler.sendMessage(m);
				} else if (result.getErrorCode().equals("0")) {
					// The user is also stored here; the handler then sets the request's password
					// on it before saving it.
					AppApplication.mUser = result.getData();
					m.what = 4;
					handler.sendMessage(m);
				} else {
					note = result.getErrorMsg();
					m.what = 2;
					handler.sendMessage(m);
				}
			}
		};
		thread.start();
	}

	// 统计师用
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
