/*
 * Lists the signed-in user's messages, fetched a page at a time from the selectMsgList endpoint on
 * a worker thread. Pulling down reloads page 0 into the front of the list, and pulling up asks for
 * the page after current_index and appends it. The main-thread handler applies each reply to the
 * adapter, the page index and the empty-list header. Every pull rewrites the page number on the
 * one shared request object.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belvetra.adapter.MessageAdapter;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.SelectMsgList_Res;
import com.belvetra.model.MessageModel;
import com.belvetra.model.MessagePage;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Shows the current user's messages in a pull-to-refresh list that pages in both directions. The
 * background fetch hands its reply to the handler on the main thread in the message.
 */
public class MessageActivity extends Activity implements View.OnClickListener {
	/**
	 * Empty-list header, inflated on its own and only ever added to or removed from the list view.
	 */
	private LinearLayout No_Record;
	private TextView tvMessage;
	private LinearLayout btnBack;
	private ArrayList<MessageModel> data = new ArrayList<MessageModel>();
	private MessageAdapter adapter;
	private MessagePage entity = new MessagePage();
	private PullToRefreshListView pullToRefresh;
	/**
	 * Index of the last page that came back non-empty. Only the handler changes it, so an empty
	 * pull-up page leaves it as it is and the next pull-up asks for the same page again.
	 */
	private int current_index = 0;
	private Dialog mDialog;
	private boolean isUp = true;
	private Gson gson = new Gson();
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		initView();
		// Every request reuses this object, so both ids must be set before the first getData
		// below.
		entity.setRoleId(AppApplication.mUser.getRoleId());
		entity.setUserId(AppApplication.mUser.getUserId());
		initWidget();
	}

	private void initView() {
		No_Record = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.no_message_record, null);
		tvMessage = (TextView) No_Record.findViewById(R.id.tvMassege);
		tvMessage.setText("暂时还没有收到任何消息");
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的消息");
		initViewListener();
	}

	/**
	 * 初始化监听器
	 */
	private void initViewListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
		}
	}

	/**
	 * 初始化组件
	 */
	private void initWidget() {
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pullToRefresh);
		// Removed again right after the first fetch starts. Each pull-down removes it before
		// fetching, and it comes back only with an empty pull-down page, so it is never added
		// twice.
		pullToRefresh.getRefreshableView().addHeaderView(No_Record, null, false);
		adapter = new MessageAdapter(this, data);
		pullToRefresh.setAdapter(adapter);
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With current_index at 5, a pull-down still sends page "0", and the
						// handler keeps the index at 0.
						current_index = 0;
						isUp = true;
						entity.setPageNum(String.valueOf(current_index));
						pullToRefresh.getRefreshableView().removeHeaderView(
								No_Record);
						getData(entity);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With current_index at 2 this sends "3", and the index becomes 3 only if
						// that page arrives non-empty.
						entity.setPageNum(String.valueOf(current_index + 1));
						isUp = false;
						getData(entity);
					}
				});

		getData(entity);
		pullToRefresh.getRefreshableView().removeHeaderView(No_Record);
		// The handler runs on the main thread only after onCreate returns, so mDialog is set
		// before handleMessage reads it.
		mDialog = DialogUtil.createLoadingDialog(this, "正在查询......", false);
	}

	private void getData(final MessagePage entity) {
		// Copied now because a later pull can change isUp before this thread's reply arrives.
		final boolean up = isUp;
		Thread t = new Thread() {
			@Override
			public void run() {
				String json = HttpUtil.doPost(entity.getPairList(),
						Data.GetIP() + "pub/selectMsgList.form");
				// A null or unparsable reply means there was no usable reply. It is reported with the
				// network error text as what = 0.
				SelectMsgList_Res result = Util.fromJson(gson, json, SelectMsgList_Res.class);
				Message m = new Message();
				// The reply and its direction go with the message, so overlapping requests keep their own.
				m.obj = result;
				m.arg1 = up ? 1 : 0;
				Bundle bundle = new Bundle();
				if (result == null) {
					m.what = 0;
					bundle.putString("RESULT_CODE", getResources().getString(
							R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
				} else if (result.getErrorCode().equals("0")) {
					m.what = 1;
					handler.sendMessage(m);
				} else if (result.getErrorCode() == "FYT000") {
					m.what = -1;
					handler.sendMessage(m);
				} else {
					m.what = 0;
					bundle.putString("RESULT_CODE", result.getErrorMsg());
					m.setData(bundle);
					handler.sendMessage(m);
				}
			}
		};
		t.start();
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
				case 0:
					Toast.makeText(MessageActivity.this,
							msg.getData().getString("RESULT_CODE").toString(),
							Toast.LENGTH_SHORT).show();
					pullToRefresh.onRefreshComplete();
					break;
				case 1:
					SelectMsgList_Res result = (SelectMsgList_Res) msg.obj;
					// For a non-empty page, a pull-down reply (arg1 1) goes to the front and
					// resets the index, while a pull-up reply goes to the end and adds one to it.
					if (result.getData().getMsgList().size() > 0) {
						if (msg.arg1 == 1) {
							adapter.addFirst(result.getData().getMsgList());
							current_index = 0;
						} else {
							adapter.addLast(result.getData().getMsgList());
							current_index++;
						}
						adapter.notifyDataSetChanged();
					} else {
						if (msg.arg1 == 1) {
							pullToRefresh.getRefreshableView()
									.addHeaderView(No_Record, null, false);
							adapter.Clear();
						} else {
							Toast.makeText(MessageActivity.this, "已经到底了！",
									Toast.LENGTH_SHORT).show();
						}
					}
					pullToRefresh.onRefreshComplete();
					break;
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
