/*
 * Shows a confirmation screen for deleting the child currently held in AppApplication.childInfo,
 * and on confirm posts a delete request from a worker thread. The worker parses the reply, stores
 * a toast text in note and sends message 1 for success or 2 for any failure to the main-thread
 * handler. On success the handler sets RESULT_OK and either restarts at ChoiseChildActivity with a
 * cleared task when the returned child list is empty, or makes the first returned child current
 * and saves its id. StatService records page visits in onResume/onPause and an event on each
 * submit.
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
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.Delchild;
import com.belvetra.javabean.SelectChild_Res;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.SharedPreferencesUserHelper;
import com.belvetra.util.Util;
import com.google.gson.JsonSyntaxException;

public class DeleteChildActivity extends Activity implements
		View.OnClickListener {

	private Button mSubmit, mCancle;
	private TextView tvText;
	private SelectChild_Res mSelectChild_Res;
	/**
	 * Request body reused for every submit; doDeleteChild overwrites its three fields before each
	 * post.
	 */
	private Delchild mDelchild = new Delchild();
	private ResultBase mResultBase = new ResultBase();
	private SharedPreferencesUserHelper sp=new SharedPreferencesUserHelper(this);
	/**
	 * Written by the worker thread just before it sends a handler message, then read by the
	 * handler to build the toast.
	 */
	private String note;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_del_child);

		initView();

	}

	private void initView() {
		mSubmit = (Button) findViewById(R.id.btnSubmit);
		mCancle = (Button) findViewById(R.id.btnCancle);
		tvText = (TextView) findViewById(R.id.tvText);
		// Requires AppApplication.childInfo to be set before this activity starts, because the
		// name is read here with no null check.
		String name = AppApplication.childInfo.getStudentName();
		tvText.setText("您确定要删除孩子" + name + "吗？点击确定将删除孩子所有的成长档案！");
		initViewListener();
	}

	private void initViewListener() {
		mSubmit.setOnClickListener(this);
		mCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSubmit:
				doDeleteChild();
				// The statistics event is logged as soon as the request thread starts, whatever
				// the server later answers.
				StatService.onEvent(getApplicationContext(), "Parent31", "删除孩子", 1);
				break;
			case R.id.btnCancle:
				finish();
				break;
		}
	}

	private void doDeleteChild() {
		// Kept in a field so both the worker thread and the handler can dismiss it.
		mDialog = DialogUtil.createLoadingDialog(this, "正在删除...", false);
		mDelchild.setBizCode("FYT130");
		mDelchild.setStudentId(AppApplication.childInfo.getStudentId());
		mDelchild.setParentId(AppApplication.mUser.getRoleId());
		// The post runs off the main thread because Android rejects network calls on the UI
		// thread; results come back only through handler messages.
		Thread thread = new Thread() {
			public void run() {

				try {
					String result = HttpUtil.doPost(Data.GetIP()
							+ "stu/delStuFormPar.form", mDelchild);
					// The parsed response is kept in a field because the success branch of the
					// handler reads its remaining child list.
					mSelectChild_Res = AppApplication.gson.fromJson(result,
							SelectChild_Res.class);
					mDialog.dismiss();

					// Error code "0" means success (what=1). A non-zero code shows the server's
					// own message, and a null parse result (for example an empty body) shows the
					// generic busy text; both send what=2.
					if (mSelectChild_Res != null && mSelectChild_Res.getErrorCode().equals("0"))
	                {
	                    note = "删除成功！";
	                    Message m = new Message();
	                    m.what = 1;
	                    handler.sendMessage(m);
	                }
	                else if (mSelectChild_Res != null && !mSelectChild_Res.getErrorCode().equals("0"))
	                {
	                    note = mSelectChild_Res.getErrorMsg();
	                    Message m = new Message();
	                    m.what = 2;
	                    handler.sendMessage(m);
	                }
	                else
	                {
	                    note = "服务器忙！";
	                    Message m = new Message();
	                    m.what = 2;
	                    handler.sendMessage(m);
	                }
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					note = "服务器忙！";
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					note = "服务器忙！";
					handler.sendEmptyMessage(2);
				}

			}
		};
		thread.start();

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * can show toasts and start activities.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Intent intent=new Intent();
			if (mDialog != null) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Util.showShortToast(DeleteChildActivity.this, note);
				// Returns the launching intent unchanged, so the caller only learns that a
				// deletion happened.
				setResult(RESULT_OK, getIntent());
				
				// No children left: restart at the child selection screen
				if(mSelectChild_Res.getData().getChildList().size()<1)
				{
				intent.setClass(DeleteChildActivity.this, ChoiseChildActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				}else{
					// Otherwise the first child in the server's returned list becomes current, and
					// its id is persisted for the next launch.
					AppApplication.childInfo=mSelectChild_Res.getData().getChildList().get(0);
					sp.saveChildId(AppApplication.childInfo.getStudentId());
					
				}
				// Finishes in both branches; in the empty-list case the new task has already
				// replaced this one.
				finish();
				break;
			case 2:
				// On failure the screen stays open so the user can retry or cancel.
				Util.showShortToast(DeleteChildActivity.this, note);
				break;

			}
		}
	};

	@Override
    protected void onResume()
    {
        super.onResume();
        StatService.onResume(this);
    }
	@Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }

}
