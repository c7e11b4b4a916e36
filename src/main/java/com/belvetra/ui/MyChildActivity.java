/*
 * Shows the current child and offers choosing, adding, editing and removing children, loading the
 * parent's child list from the selectChildByPar endpoint on a worker thread. The worker reports
 * through the handler with what 1 (list in msg.obj), 3 (empty list), 2 (error text in note) or 110
 * (offline). The handler stores the list, shows or hides the child actions, and may make the only
 * child current. The current child lives in AppApplication.childInfo, which this screen, the
 * chooser result and onResume read or replace, and its id is saved through sp. Sub-screens are
 * started with request codes 1 (choose), 2 (add or edit) and 3 (delete).
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.ChildInfo;
import com.belvetra.javabean.Delchild;
import com.belvetra.javabean.SelectChild;
import com.belvetra.javabean.SelectChild_Res;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyChildActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the most recently created instance, set at the end of onCreate.
	 */
	public static MyChildActivity instance = null;
	private LinearLayout llLogin, llAddChild, llChoise, llEditChild,
			llDeleteChild;
	private TextView tvName, tvChild, tvAddChild, tvLogin, tvTitle;
	/**
	 * Replaced only by a non-empty reply, so after an empty reply it keeps its earlier contents.
	 */
	private List<ChildInfo> childList = new ArrayList<ChildInfo>();
	private SelectChild mSelectChild = new SelectChild();
	private Delchild mDelchild = new Delchild();
	private String note;
	/**
	 * hasChild is cleared to 0 only by isHasChild(false) and is never set back to 1.
	 */
	public int hasChild=1;// 孩子列表里是否有孩子(0：没有；1：有)
	private Dialog mDialog;
	private SelectChild_Res mSelectChild_Res;
	private ResultBase mResultBase = new ResultBase();
	private SharedPreferencesUserHelper sp = new SharedPreferencesUserHelper(
			this);

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Refreshes both labels from childInfo each time the screen returns, so a current child
		// replaced by another screen shows here.
		tvName.setText(AppApplication.childInfo.getStudentName());
		tvChild.setText("您当前的孩子为:"
				+ AppApplication.childInfo.getStudentName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (RESULT_OK == resultCode) {
					// Request 1 is the chooser. Its result carries the picked child as the
					// serializable "child" extra, which becomes the current child and has its id
					// saved.
					ChildInfo child = (ChildInfo) data
							.getSerializableExtra("child");
					AppApplication.childInfo = child;
					tvName.setText(child.getStudentName());
					tvChild.setText("您当前的孩子为:" + child.getStudentName());
					sp.saveChildId(AppApplication.childInfo.getStudentId());
				}
				break;
			case 2:// 新增孩子
				// Request 2 is used by both add and edit. With no break, case 2 goes on into case
				// 3's check, so after an OK result with a non-empty list the list is fetched
				// twice.
				if (RESULT_OK == resultCode) {
					getChildList();
				}
			case 3:// 删除孩子
				if (RESULT_OK == resultCode && childList.size() > 0) {
					getChildList();
					// The labels are set from childInfo as it stands now, before the new list's
					// reply reaches the handler.
					tvName.setText(AppApplication.childInfo.getStudentName());
					tvChild.setText("您当前的孩子为:"
							+ AppApplication.childInfo.getStudentName());
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_child);
		initView();
		// initView has already started one fetch, so this starts a second, and both replies go
		// through the handler.
		getChildList();
		instance = this;
	}

	/**
	 * 获取孩子列表
	 */
	private void getChildList() {
		// Each call replaces mDialog, so the handler's dismiss acts on the dialog of the latest
		// call.
		mDialog = DialogUtil.createLoadingDialog(MyChildActivity.this,
				"正在加载孩子信息...", false);
		mSelectChild.setBizCode("FYT003");
		mSelectChild.setParentId(AppApplication.mUser.getRoleId());
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					String json = HttpUtil.doPost(Data.GetIP()
							+ "par/selectChildByPar.form", mSelectChild);
					// Two requests run at once on create, so each keeps its reply here and hands
					// it to the handler in msg.obj.
					SelectChild_Res reply = AppApplication.gson.fromJson(json,
							SelectChild_Res.class);

					// The list size decides whether AppApplication records more than one child.
					// That flag is set on this worker thread before the message is sent.
					if (reply != null
							&& reply.getErrorCode().equals("0")) {
						if (reply.getData().getChildList().size() == 0) {
							Message m = new Message();
							m.what = 3;
							handler.sendMessage(m);
						} else {
							if (reply.getData().getChildList()
									.size() > 1) {
								AppApplication.setMoreOnechild(true);
							} else {
								AppApplication.setMoreOnechild(false);
							}
							Message m = new Message();
							m.what = 1;
							m.obj = reply;
							handler.sendMessage(m);
						}

					} else if (reply != null
							&& reply.getErrorCode().equals(
									Data.OFF_LINE)) {
						Message m = new Message();
						// The offline code is checked ahead of the general error branch, so it
						// leads to logout instead of a toast.
						m.what = 110;
						handler.sendMessage(m);
					} else if (reply != null
							&& !reply.getErrorCode().equals("0")) {
						note = reply.getErrorMsg();
						Message m = new Message();
						m.what = 2;
						handler.sendMessage(m);
					} else {
						note = "服务器忙，获取列表失败！";
						Message m = new Message();
						m.what = 2;
						handler.sendMessage(m);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					note = "服务器忙，获取列表失败！";
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					note = "服务器忙，获取列表失败！";
					handler.sendEmptyMessage(2);
				}
			}
		};
		t.start();
		// The loading dialog is dismissed as soon as the thread starts, not when the reply
		// arrives.
		mDialog.dismiss();
	}

	private void initView() {
		AppApplication.setBack(this);
		llAddChild = (LinearLayout) findViewById(R.id.llAddChild);
		llChoise = (LinearLayout) findViewById(R.id.llChoise);
		llEditChild = (LinearLayout) findViewById(R.id.llEditChild);
		llDeleteChild = (LinearLayout) findViewById(R.id.llDeleteChild);
		tvTitle = (TextView) findViewById(R.id.title);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		tvName = (TextView) findViewById(R.id.tvName);
		tvChild = (TextView) findViewById(R.id.tvChild);
		tvAddChild = (TextView) findViewById(R.id.tvAddChild);
		tvTitle.setText("我的孩子");
		llAddChild.setOnClickListener(this);
		llChoise.setOnClickListener(this);
		llEditChild.setOnClickListener(this);
		llDeleteChild.setOnClickListener(this);
		getChildList();
		tvName.setText(AppApplication.childInfo.getStudentName());
		tvChild.setText("您当前的孩子为:"
				+ AppApplication.childInfo.getStudentName());
	}

	/**
	 * 判断孩子列表里是否有孩子
	 * 
	 * @param isHas
	 *            是否有孩子
	 */
	private void isHasChild(boolean isHas) {
		if (isHas) {
			llChoise.setVisibility(View.VISIBLE);
			llEditChild.setVisibility(View.VISIBLE);
			llDeleteChild.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE is used rather than GONE, so the hidden rows keep their space in the
			// layout.
			llChoise.setVisibility(View.INVISIBLE);
			llEditChild.setVisibility(View.INVISIBLE);
			llDeleteChild.setVisibility(View.INVISIBLE);
			hasChild = 0;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llChoise:
				doChoise();
				break;
			case R.id.llLogin:
				doLogin();
				break;
			case R.id.llAddChild:
				doAddChild();
				break;
			case R.id.llEditChild:
				doEditChild();
				break;
			case R.id.llDeleteChild:
				doDeleteChild();
				break;
		}
	}

	/**
	 * 添加孩子
	 */
	private void doAddChild() {
		Intent intent = new Intent();
		intent.putExtra("isLogin", false);
		intent.setClass(this, AddChild2Activity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * 选择孩子
	 */
	private void doChoise() {
		Intent intent = new Intent();
		intent.setClass(this, ListDialog.class);
		Bundle bundleObject = new Bundle();
		bundleObject.putSerializable("childList", (Serializable) childList);
		intent.putExtras(bundleObject);
		startActivityForResult(intent, 1);
	}

	/**
	 * 修改孩子信息
	 */
	private void doEditChild() {
		Intent intent = new Intent();
		intent.setClass(this, EditChildActivity.class);
		startActivityForResult(intent, 2);
		// 百度自定义统计
		StatService.onEvent(getApplicationContext(), "Parent30", "修改孩子信息", 1);
	}

	/**
	 * 删除孩子
	 */
	private void doDeleteChild() {
		Intent intent = new Intent();
		intent.setClass(this, DeleteChildActivity.class);
		// Only the number of children is passed, as a decimal string.
		String s = Integer.toString(childList.size());
		intent.putExtra("childList", s);
		startActivityForResult(intent, 3);
	}

	/**
	 * 修改默认的孩子
	 */
	private void doLogin() {
		if (!tvName.getText().toString().equals("")) {
			sp.saveChildId(AppApplication.childInfo.getStudentId());
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog.dismiss();
			Intent intent = new Intent();
			switch (msg.what) {
				case 1:
					// A non-empty list replaces childList and shows the child actions. A single
					// child becomes the current child and is saved. With more than one, doLogin
					// saves the shown current child's id again.
					mSelectChild_Res = (SelectChild_Res) msg.obj;
					if (mSelectChild_Res.getData() != null
							&& mSelectChild_Res.getData().getChildList().size() != 0) {
						childList = mSelectChild_Res.getData().getChildList();
					}
					isHasChild(true);
					if (childList.size() == 1) {
						AppApplication.childInfo = childList.get(0);
						sp.saveChildId(AppApplication.childInfo.getStudentId());
					} else {
						doLogin();
					}
					break;
				case 2:
					Util.showShortToast(MyChildActivity.this, note);
					break;
				case 3:
					isHasChild(false);
					break;
				case 110:
					AppApplication.Logout();
					// Logout runs before the login screen opens, and this activity is not finished
					// here.
					intent.setClass(MyChildActivity.this, LoginActivity.class);
					startActivity(intent);
					break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	long exitTime = 0;

}
