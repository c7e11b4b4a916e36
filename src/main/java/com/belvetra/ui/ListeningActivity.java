/*
 * Lists the current child's listening material groups in a pull-to-refresh expandable list, with
 * every group kept expanded. AsyncLoader fetches page pageIndex through queryGroupByPage on a
 * background thread. complete() then runs on the main thread: it appends the page to DataList,
 * moves pageIndex forward when the page was non-empty, hands the list to the adapter and expands
 * the groups. Pull-down clears the list and restarts at page 1; pull-up asks for the current
 * pageIndex without clearing. The static uiHandler is also handed to the adapter, and the static
 * sendMessage helpers use it to ask for a redraw; onDestroy clears it.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.adapter.ListeningAdapter;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.QueryGroupByPage;
import com.belvetra.javabean.QueryGroupByPage_Res;
import com.belvetra.student.R;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ListeningActivity extends Activity implements View.OnClickListener{
	/**
	 * Message code sent when a load leaves DataList empty; REFURBISH_DATA is the code sent when
	 * there is data.
	 */
	public static final int NO_DATA = 2;
	
	public PullToRefreshExpandableListView clvAnnouncement = null;
	// 听力材料显示适配器
	private ListeningAdapter adapter = null;
	/**
	 * Static so the static sendMessage helpers can reach it; it points at the newest instance's
	 * handler and is cleared when that activity is destroyed.
	 */
	private static UIHandler uiHandler = null;
	/**
	 * Groups from every page loaded so far; complete() passes this same list object to the
	 * adapter.
	 */
	private ArrayList<QueryGroupByPage_Res.Data.PagingData> DataList = null;
	private static Message message = null;
	// 返回按钮
	private LinearLayout btnBack;
	// 标题
	private TextView title;

	private Toast toast;
	/**
	 * Number of the next page to request, starting at 1; it goes up only after a page returns at
	 * least one group.
	 */
	private int pageIndex = 1;
	private final int REFURBISH_DATA = 1;
	private Gson gson = new Gson();
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listen);
		// initDatas must run first, because it finds the list view and builds the adapter that
		// initView and initListView use.
		initDatas();
		initView();
		initListView();
		pageIndex = 1;
		DataList.clear();
		// The load is asynchronous, so the notify and expand calls below act on the list as it is
		// now; complete() repeats both once the page arrives.
		new AsyncLoader().execute();
		adapter.notifyDataSetChanged();
		expandGroup();
	}

	private void initView() {

		// BOTH turns on pull-down from the top and pull-up from the bottom.
		clvAnnouncement.setMode(PullToRefreshBase.Mode.BOTH);
		clvAnnouncement.getRefreshableView().setAdapter(adapter);
		AppApplication.setBack(this);
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		title = (TextView) findViewById(R.id.title);
		title.setText("听力材料");
		initViewListener();
	}
	
	private void initListView() {

		clvAnnouncement.getRefreshableView().setGroupIndicator(null);
		ILoadingLayout startLabels = clvAnnouncement.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = clvAnnouncement.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		// These later calls overwrite the end labels set just above with load wording, and the
		// start refreshing label is replaced as well; the last value set is the one shown.
		clvAnnouncement.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载...");
		clvAnnouncement.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开加载...");
		clvAnnouncement.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");

		clvAnnouncement.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");
		clvAnnouncement.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"放开刷新...");
		clvAnnouncement.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		clvAnnouncement
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
					// 下拉刷新重新加载数据
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						 // Pull-down resets to page 1 and empties the list so the reload rebuilds
						 // it from scratch.
						 pageIndex = 1;
						 DataList.clear();
						 new AsyncLoader().execute();

						 
						adapter.notifyDataSetChanged();
						expandGroup();
					}

					// 上拉加载历史数据
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// pageIndex already points past the last non-empty page, so this asks for
						// the next page. After an empty page it asks for the same page again.
						new AsyncLoader().execute();
						
						adapter.notifyDataSetChanged();
						expandGroup();
					}
				});
		clvAnnouncement.getRefreshableView().setOnChildClickListener(
				new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// Returning false leaves child clicks to the list's default handling.
						return false;
					}
				});
		clvAnnouncement.getRefreshableView().setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// 列表不需要关心分组，始终保持展开状态
						return true;
					}
				});

	}

	private void initDatas() {

		clvAnnouncement = (PullToRefreshExpandableListView) findViewById(R.id.clv_Title);
		// A Handler created with no Looper argument binds to the current thread, here the main
		// thread, so its messages are handled on the UI thread.
		uiHandler = new UIHandler();
		DataList = new ArrayList<QueryGroupByPage_Res.Data.PagingData>();
		adapter = new ListeningAdapter(this, uiHandler);
	}

	
	private void initViewListener() {
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;

		}
	}
	
	/**
	 * A null result (server busy or network failure) and a result whose isSuccess is not "true"
	 * each show a centered toast and stop the refresh. Example of success: loading page 1 with 10
	 * groups gives DataList 10 and pageIndex 2.
	 */
	private void complete(QueryGroupByPage_Res result) {
		if (result != null) {
			if (result.getIsSuccess().equals("true")) {
				List<QueryGroupByPage_Res.Data.PagingData> temp = result
						.getData().getPagingData();
				DataList.addAll(temp);
				// An empty page leaves pageIndex as it is; DataList can still hold earlier pages,
				// and then REFURBISH_DATA is sent.
				if (temp.size() > 0)
					pageIndex++;
				if (DataList != null && DataList.size() > 0) {
					// The message is handled later on the main looper and sets the adapter list
					// again, in addition to the direct update below.
					sendMessage(REFURBISH_DATA);
				} else {
					sendMessage(NO_DATA);
				}
				adapter.setDataList(DataList);
				adapter.notifyDataSetChanged();
				expandGroup();
				clvAnnouncement.onRefreshComplete();
			} else {
				clvAnnouncement.onRefreshComplete();
				toast = Toast.makeText(this, "没有更多数据!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			toast = Toast.makeText(this, "服务器忙或网络故障,稍后再试！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			clvAnnouncement.onRefreshComplete();
		}
		
	}
	
/**
 * Sends nothing if no activity instance is live. The message is built fresh but kept in a static
 * field.
 */
public static void sendMessage(String msg, int position, int what) {

		if (uiHandler != null) {
			message = new Message();
			message.obj = msg;
			message.arg1 = position;
			message.what = what;
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Sends nothing when uiHandler has been cleared by onDestroy.
	 */
	public static void sendMessage(int what) {

		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(what);
		}
	}

	/** One page (from 1) of the current child's listening groups; TitlListeActivity lists the same pages. */
	static QueryGroupByPage_Res queryGroupByPage(int pageIndex) {
		// The request is built from AppApplication.childInfo, so a child must already be selected
		// before calling this.
		QueryGroupByPage page = new QueryGroupByPage();
		page.setBizCode("FYT115");
		page.setStudentId(AppApplication.childInfo.getStudentId());
		page.setPageIndex(String.valueOf(pageIndex));
		return Util.fromJson(AppApplication.gson, HttpUtil.doPost(Data.GetIP() + "par/queryGroupByPage.form", page), QueryGroupByPage_Res.class);
	}

	private class AsyncLoader extends
			AsyncTask<Void, Void, QueryGroupByPage_Res> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected QueryGroupByPage_Res doInBackground(Void... params) {

			// pageIndex is read when the task runs on the background thread, not when the task is
			// created.
			return queryGroupByPage(pageIndex);
		}

		@Override
		protected void onPostExecute(QueryGroupByPage_Res result) {

			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so complete() may update views and toasts.
			complete(result);
		}

	}
	
	/**
	 * Expands every group in the list.
	 */
	private void expandGroup() {

		// The loop goes up to DataList.size(), one group per entry.
		int count = DataList.size();
		for (int i = 0; i < count; i++) {
			clvAnnouncement.getRefreshableView().expandGroup(i);
		}
	}


	private class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case REFURBISH_DATA:
				// Gives the adapter the shared list again and redraws it.
				adapter.setDataList(DataList);
				adapter.notifyDataSetChanged();
				break;

			
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the static reference makes later static sendMessage calls do nothing.
		uiHandler = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish() is called here, and the key is still passed to super.onKeyDown afterwards.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
