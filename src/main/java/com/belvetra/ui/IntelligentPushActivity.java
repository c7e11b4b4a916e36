/*
 * Shows the logged-in parent's smart report dates in a pull-to-refresh list, paged by number from
 * 0. getData posts the shared request page on a worker thread, parses the JSON into the result
 * field and sends a code to handler. handler then shows the server message or merges the page into
 * the adapter on the main thread. isUp tells handler whether the response belongs to a pull-down
 * reload or a pull-up append. current_index tracks the last page appended. The No_Record header
 * acts as the empty state: it is removed before reloads and added back when the first page comes
 * back empty.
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

import com.belvetra.adapter.IntelligentPushAdapter;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.GetReportDateList_Res;
import com.belvetra.model.IntelligentPushModel;
import com.belvetra.model.IntelligentPushPage;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 智能报告推送
 */
public class IntelligentPushActivity extends Activity implements View.OnClickListener
{
	private LinearLayout btnBack,No_Record;
	private TextView title,tvMessage;
	private PullToRefreshListView pullToRefresh;
	private Dialog mDialog;
	/**
	 * Backing list handed to the adapter; addFirst, addLast and Clear change it through the
	 * adapter.
	 */
	private ArrayList<IntelligentPushModel> data = new ArrayList<IntelligentPushModel>();
	private IntelligentPushAdapter adapter;
	/**
	 * A single request object is reused: parentId is set once in onCreate, and pageNum is
	 * rewritten before each pull.
	 */
	private IntelligentPushPage entity = new IntelligentPushPage();
	/**
	 * Written by the worker thread in getData and read by handler after the message arrives, so
	 * handler always sees the newest response.
	 */
	private GetReportDateList_Res result;
	/**
	 * Pull-up asks for current_index+1; the counter advances only when that page comes back
	 * non-empty.
	 */
	private int current_index = 0;
	/**
	 * true for the first load and for pull-down, so handler puts the data at the front; false for
	 * pull-up, so handler appends it.
	 */
	private boolean isUp = true;
	private Gson gson = new Gson();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		initView();
		// parentId has to be set before initWidget, because initWidget sends the first request.
		entity.setParentId(AppApplication.mUser.getRoleId());
		initWidget();
	}

	private void initView() 
	{
		No_Record = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.no_message_record, null);
		tvMessage =  (TextView)No_Record.findViewById(R.id.tvMassege);
		tvMessage.setText("暂时还没有收到任何报告");
		btnBack = (LinearLayout)findViewById(R.id.btnBack);
		title = (TextView)findViewById(R.id.title);
		title.setText("智能报告");
		initViewListener();
	}

	private void initViewListener()
	{
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btnBack:
			this.finish();
			break;
		}
	}

	private void initWidget() 
	{
		pullToRefresh = (PullToRefreshListView)findViewById(R.id.pullToRefresh);
		// The header is added as not selectable, so tapping the empty-state view does nothing.
		pullToRefresh.getRefreshableView().addHeaderView(No_Record, null, false);
		adapter = new IntelligentPushAdapter(this, data);
		pullToRefresh.setAdapter(adapter);
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Pull-down always restarts from page 0 and drops the empty-state header until the
				// answer is known.
				current_index = 0;
				isUp = true;
				entity.setPageNum(String.valueOf(current_index));
				pullToRefresh.getRefreshableView().removeHeaderView(No_Record);
				getData(entity);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// After pages 0 and 1 are loaded, current_index is 1, so this requests "2".
				entity.setPageNum(String.valueOf(current_index+1));
				isUp = false;
				getData(entity);
			}
		});
		getData(entity);
		// The header is removed right after the first request starts; handler adds it back if page
		// 0 is empty.
		pullToRefresh.getRefreshableView().removeHeaderView(No_Record);
		// The loading dialog is created after the first request has started; handler dismisses it
		// only if it is showing.
		mDialog = DialogUtil.createLoadingDialog(IntelligentPushActivity.this, "正在查询......",false);
	}
	private void getData(final IntelligentPushPage entity)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				// The blocking POST runs off the main thread. A null parse result is reported to
				// the user as a network error.
				result = gson.fromJson(HttpUtil.doPost(entity.getPairList(),
						Data.GetIP() + "smartPushManager/getParentReportDateList.form"),
						GetReportDateList_Res.class);
				Message m = new Message();
				Bundle bundle = new Bundle();
				if (result == null)
				{
					m.what = 0;
					bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
				}
				else 
				{
					// Error code "0" is success (what=1). Any other code reaches the last branch,
					// which passes the server's message along as what=0.
					if (result.getErrorCode().equals("0"))
					{
						m.what = 1;
						handler.sendMessage(m);
					}
					else if (result.getErrorCode() == "FYT000") 
					{
						m.what = -1;
						handler.sendMessage(m);
					}
					else 
					{
						m.what = 0;
						bundle.putString("RESULT_CODE",result.getErrorMsg());
						m.setData(bundle);
						handler.sendMessage(m);
					}
				}
			}
		}; t.start();
	}
	
	/**
	 * 数据Handler
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// Messages that arrive while the activity is finishing are ignored, so no views or
			// toasts are touched after leaving.
			if (!IntelligentPushActivity.this.isFinishing())
			{
				if (mDialog.isShowing())	mDialog.dismiss();
				switch (msg.what) 
				{
				case 0:
					Toast.makeText(IntelligentPushActivity.this, msg.getData().getString("RESULT_CODE").toString(), Toast.LENGTH_SHORT).show();
					pullToRefresh.onRefreshComplete();
				break;
				case 1:
					// A non-empty pull-down resets the counter to page 0; a non-empty pull-up
					// appends and moves the counter forward by one.
					if (result.getParentList().size()>0)
					{
						if (isUp)
						{
							adapter.addFirst(result.getParentList());
							current_index = 0;
						}
						else 
						{
							adapter.addLast(result.getParentList());
							current_index++;
						}
						adapter.notifyDataSetChanged();
					}
					else
					{
						// An empty first page shows the empty-state header and clears old rows. An
						// empty later page only tells the user the end was reached.
						if (isUp)
						{
							pullToRefresh.getRefreshableView().addHeaderView(No_Record, null, false);
							adapter.Clear();
						}
						else
						{
							Toast.makeText(IntelligentPushActivity.this, "已经到底了！", Toast.LENGTH_SHORT).show();
						}
					}
					// The refresh indicator is stopped on both the empty and the non-empty path.
					pullToRefresh.onRefreshComplete();
				break;
				}
			}
		};
	};
}
