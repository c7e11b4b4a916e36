/*
 * Loads the parent's children from the server and then either signs in straight away or lets the
 * user pick one. With exactly one child, the handler stores it, saves its id and opens the main
 * screen. With several, the user picks one through ListDialog, whose result fills the name, and
 * the login row then proceeds. A server reply with no children hides the choose and login rows,
 * leaving add-child visible; a successful add reloads the list. The worker thread passes its
 * outcome to the handler through what codes 1, 2, 3 and 110, with the error text carried in the
 * note field.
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
import com.belvetra.javabean.SelectChild;
import com.belvetra.javabean.SelectChild_Res;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择孩子界面
 */
public class ChoiseChildActivity extends Activity implements View.OnClickListener {
	// 选择
	private LinearLayout llChoise;
	// 登录
	private LinearLayout llLogin;
	// 添加孩子
	private LinearLayout llAddChild;
	private TextView tvTitle;
	private TextView tvLogin;
	private TextView tvName;
	private TextView tvAddChild;
	// 维护所有的孩子信息
	private List<ChildInfo> childList = new ArrayList<ChildInfo>();
	// 获取孩子列表
	private SelectChild mSelectChild = new SelectChild();
	private SelectChild_Res mSelectChild_Res;
	// 带进度的对话框
	private Dialog mDialog;
	/**
	 * Error text set by the worker thread before it posts what 2; the handler shows it as a toast.
	 */
	private String note;
	/**
	 * Static reference to the current instance, set at the end of onCreate.
	 */
	public static ChoiseChildActivity instance = null;
	private SharedPreferencesUserHelper sp = new SharedPreferencesUserHelper(this);

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the ListDialog pick and request 2 is the add-child screen; any other result
		// is ignored.
		switch (requestCode) {
		case 1:
			if (RESULT_OK == resultCode) {
				// The picked child becomes the global current child, and its name in tvName is
				// what later allows doLogin to proceed.
				ChildInfo child = (ChildInfo) data.getSerializableExtra("child");
				AppApplication.childInfo = child;
				tvName.setText(child.getStudentName());
			}
			break;

		case 2:
			if (RESULT_OK == resultCode) {
				// A child was added, so the list is fetched again; it may now hold one child and
				// trigger the direct login.
				getChildList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choise_child);

		initView();
		getChildList();
		instance = this;
	}

	/**
	 * 获取家长下的所有孩子信息
	 */
	private void getChildList() {
		mDialog = DialogUtil.createLoadingDialog(this, "正在加载孩子信息...", false);
		mSelectChild.setBizCode("FYT003");
		// The parent is identified by the logged-in user's role id.
		mSelectChild.setParentId(AppApplication.mUser.getRoleId());
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					mSelectChild_Res = AppApplication.gson.fromJson(HttpUtil.doPost(Data.GetIP()
							+ "par/selectChildByPar.form", mSelectChild), SelectChild_Res.class);
					// post访问
					if (mSelectChild_Res != null && mSelectChild_Res.getErrorCode().equals("0")) {
						// 该家长下没有孩子
						if (mSelectChild_Res.getData().getChildList().size() == 0) {
							Message m = new Message();
							m.what = 3;
							handler.sendMessage(m);
						} else {
							//记录是否有多个孩子
							if(mSelectChild_Res.getData().getChildList().size()>1){
								AppApplication.setMoreOnechild(true);
							}else{
								AppApplication.setMoreOnechild(false);
							}
							
							Message m = new Message();
							m.what = 1;
							handler.sendMessage(m);
						}

					} else if (mSelectChild_Res != null && mSelectChild_Res.getErrorCode().equals(Data.OFF_LINE)) {
						Message m = new Message();
						m.what = 110;
						handler.sendMessage(m);
					}  else if (mSelectChild_Res != null && !mSelectChild_Res.getErrorCode().equals("0")) {
						note = mSelectChild_Res.getErrorMsg();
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
			};
		};
		thread.start();
	}

	private void initView() {
		AppApplication.setBack(this);
		llLogin = (LinearLayout) findViewById(R.id.llLogin);
		llAddChild = (LinearLayout) findViewById(R.id.llAddChild);
		llChoise = (LinearLayout) findViewById(R.id.llChoise);

		tvTitle = (TextView) findViewById(R.id.title);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		tvName = (TextView) findViewById(R.id.tvName);
		tvAddChild = (TextView) findViewById(R.id.tvAddChild);

		tvTitle.setText("选择孩子");

		llLogin.setOnClickListener(this);
		llAddChild.setOnClickListener(this);
		llChoise.setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog.dismiss();
			Intent intent = new Intent();
			switch (msg.what) {
			case 110:
				// The session is offline, so the user is logged out and sent to the login screen.
				AppApplication.Logout();
				intent.setClass(ChoiseChildActivity.this,LoginActivity.class);
				startActivity(intent);
			break;	
			case 1:
				// If the data or the list is empty, childList keeps its earlier contents.
				if (mSelectChild_Res.getData() == null || mSelectChild_Res.getData().getChildList().size() == 0) {
				} else {
					childList = mSelectChild_Res.getData().getChildList();
				}

				isHasChild(true);
				
				//只有一个孩子，直接登录
				if(childList.size()==1){
					AppApplication.childInfo  = childList.get(0) ;
					sp.saveChildId(AppApplication.childInfo.getStudentId());
					//跳转到程序主界面
					PageUtil.jump2Activity(ChoiseChildActivity.this,MainActivity.class);
					finish();
				}
				
				
				
				break;

			case 2:
				Util.showShortToast(ChoiseChildActivity.this, note);

				break;

			case 3:
				isHasChild(false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * INVISIBLE keeps the rows' space in the layout; the add-child row is never hidden.
	 */
	private void isHasChild(boolean flag) {
		if (flag) {
			llChoise.setVisibility(View.VISIBLE);
			llLogin.setVisibility(View.VISIBLE);
		} else {
			llChoise.setVisibility(View.INVISIBLE);
			llLogin.setVisibility(View.INVISIBLE);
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
		default:
			break;
		}
	}

	/**
	 * 添加孩子
	 */
	private void doAddChild() {
		Intent intent = new Intent();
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
	 * 登录
	 */
	private void doLogin() {
		// tvName is filled only by the request-1 result, which also sets AppApplication.childInfo,
		// so the else branch has a child whose id it can save.
		if (tvName.getText().toString().equals("")) {
			Util.showShortToast(this, "请选择孩子！");
		} else {
			sp.saveChildId(AppApplication.childInfo.getStudentId());
			//跳转到程序主界面
			PageUtil.jump2Activity(ChoiseChildActivity.this,MainActivity.class);
			finish();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with StatService.onResume so the analytics page time is closed.
		StatService.onPause(this);
	}
}
