/*
 * Shows school notices page by page from a local database and refreshes that database from the
 * server. Opening the screen or pulling down calls Synchrodata. On a worker thread it fetches
 * system and school notices, inserts any non-empty list into its local store under the user's role
 * id, and posts message 2 in each branch. The Handler then reloads page 0 from the local school
 * store. Pulling up loads the next page from the same store. Local queries post message 1. The
 * Handler prepends that page after a refresh or appends it after paging, using current_index, isUp
 * and msg_result shared with the worker threads.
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
import com.belvetra.adapter.SchoolMessageAdapter;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.db.SchoolMsgDBManager;
import com.belvetra.db.SysMsgDBManager;
import com.belvetra.javabean.GetNoticeMsgCount_Res;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能     学校消息界面
 */
public class SchoolMessageActivity extends Activity implements View.OnClickListener {
	private LinearLayout btnBack,No_Record;
	private TextView title,tvMessage;
	private PullToRefreshListView pullToRefresh;
	private SchoolMessageAdapter adapter;
	private Dialog mDialog;
	//声明存放原始数据的集合
	private ArrayList<MessageModel> data = new ArrayList<MessageModel>();
	private MessagePage entity=new MessagePage();
	/**
	 * Zero-based index of the last page shown; a refresh resets it to 0, and it advances by one
	 * only when a page-up query returns rows.
	 */
	private int current_index=0; //标记
	private boolean isUp=true; //标记上拉和下拉 true=下拉 false=上拉
	private Gson gson=new Gson();
	/**
	 * Set by the worker in getData and read by the Handler for message 1; it holds the rows from
	 * the most recent page query.
	 */
	private List<MessageModel> msg_result=new ArrayList<MessageModel>();
	private GetNoticeMsgCount_Res result_msg;
	private SysMsgDBManager sysMsgDBManager;
	private SchoolMsgDBManager schoolMsgDBManager;
	/**
	 * 声明一个Handler
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				//如果当前处于显示状态就关闭掉
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				switch (msg.what) {
					case 0:
						Toast.makeText(SchoolMessageActivity.this,msg.getData().getString("RESULT_CODE").toString(), Toast.LENGTH_SHORT).show();
						pullToRefresh.onRefreshComplete();
						break;
					case 1:	
						if(msg_result.size()>0) {
							if(isUp) {
								// After a refresh, the page-0 rows go through addFirst and the
								// index returns to 0. After paging, they go through addLast and
								// the index advances, for example from 2 to 3.
								adapter.addFirst(msg_result);
								current_index=0;
							}
							else {
								adapter.addLast(msg_result);
								current_index++;
							}
							adapter.notifyDataSetChanged();
						} else {
							// An empty refresh shows the no-record header and clears the adapter.
							// An empty page-up only shows a toast and keeps the index, so the next
							// pull asks for the same page again.
							if(isUp) {
								ListView view=pullToRefresh.getRefreshableView();
								view.addHeaderView(No_Record,null,false);
								adapter.Clear();
							} else {
								Toast.makeText(SchoolMessageActivity.this,"已经到底了！",Toast.LENGTH_SHORT).show();
							}
						}
						pullToRefresh.onRefreshComplete();
						break;
					case 2: //刷新页面
						refurbishData();
						break;
				}
			}
		}

	};
	
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 第一步 加载页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		initView();
		entity.setPageNum(String.valueOf(current_index));
		// The role id is set once here and reused by every local page query.
		entity.setRoleId(AppApplication.mUser.getRoleId());
		initWidget();
	}
	/**
	 * 第二步  初始化界面控件
	 */
	private void initView() {
		No_Record=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.no_message_record,null);
		tvMessage=(TextView)No_Record.findViewById(R.id.tvMassege);
		tvMessage.setText("暂时还没有收到任何学校消息");
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		title = (TextView) findViewById(R.id.title);//标题
		title.setText("学校消息");
		initViewListener();
	}
	/**
	 * 控件初始化
	 */
	private void initViewListener() {
		//添加监听器
		btnBack.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				SchoolMessageActivity.this.finish();
				break;
		}
	}
	
	/**
	 * 第三步 加载数据
	 */
	private void initWidget(){
	    pullToRefresh = (PullToRefreshListView)findViewById(R.id.pullToRefresh);
	    ListView view=pullToRefresh.getRefreshableView();
	    // The empty-state view is attached here and removed once the first sync has started, so
	    // the screen opens without it.
	    view.addHeaderView(No_Record,null,false);
	    adapter=new SchoolMessageAdapter(this, data);
	    pullToRefresh.setAdapter(adapter);//把适配器关联到ListView；
	    //设置样式
	    pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
	    //设置监听器
	    pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				NameValuePair param1 = new BasicNameValuePair("bizCode", "FYT072");
				NameValuePair param2 = new BasicNameValuePair("schoolId",AppApplication.mUser.getSchoolId());
				NameValuePair param3 = new BasicNameValuePair("roleId",AppApplication.mUser.getRoleId());
				paramList.add(param1);
				paramList.add(param2);
				paramList.add(param3);
				Synchrodata(paramList);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one shown, for example page 3 when
				// current_index is 2.
				entity.setPageNum(String.valueOf(current_index+1));
				// Marks this query as paging so the Handler appends its rows instead of prepending
				// them.
				isUp=false;
				getData(entity);
			}
	    });
	    //自动刷新
	    List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		NameValuePair param1 = new BasicNameValuePair("bizCode", "FYT072");
		NameValuePair param2 = new BasicNameValuePair("schoolId",AppApplication.mUser.getSchoolId());
		NameValuePair param3 = new BasicNameValuePair("roleId",AppApplication.mUser.getRoleId());
		paramList.add(param1);
		paramList.add(param2);
		paramList.add(param3);
		// The first sync sends the same three parameters as a pull-down refresh.
		Synchrodata(paramList);
		//默认隐藏该条目
		pullToRefresh.getRefreshableView().removeHeaderView(No_Record);
		//初始化加载条
		mDialog = DialogUtil.createLoadingDialog(this, "正在查询......", false);
	}
	
	private void refurbishData() {
		// A refresh restarts at page 0 and hides the empty-state view; the Handler adds the view
		// back if the page comes back empty.
		current_index=0; //初始化index
		isUp=true; //下拉
		entity.setPageNum(String.valueOf(current_index));
		pullToRefresh.getRefreshableView().removeHeaderView(No_Record);
		getData(entity);
	} 
	
	private void getData(final MessagePage entity) {
		Thread thread=new Thread(){
			@Override
			public void run(){
				SchoolMsgDBManager schoolMsgDBManager=SchoolMsgDBManager.getInstance(SchoolMessageActivity.this);
				// Runs the local page query off the main thread and passes the rows through
				// msg_result rather than the Message.
				List<MessageModel> list=schoolMsgDBManager.queryMsgBuyPage(entity);
				Message m=new Message();
				Bundle bundle=new Bundle();
				msg_result=list;
				m.what=1;
				handler.sendMessage(m);
			}

		};
		thread.start();
    }
	
	/**
	 * 获取系统消息和学校消息
	 */
	public void Synchrodata(final List<NameValuePair> entity) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 获取服务器上的系统消息和学校消息
				String result = HttpUtil.doPost(entity,Data.GetIP()+"SchoolNotice/getNoticeMsgCount.form");
				// A null result is treated as a network failure below.
				result_msg = Util.fromJson(gson, result, GetNoticeMsgCount_Res.class);
				// 使用Message携带数据
				Message m = new Message();
				Bundle bundle = new Bundle();
				//如果从服务器获取数据失败
				if (result_msg == null) {
					m.what = 2;
					bundle.putString("RESULT_CODE",getResources().getString(R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
				} 
				else if(result_msg.getErrorCode().equals("0")) {
					//遍历系统消息
					if(result_msg.getData().getSystemMsgList()!=null && result_msg.getData().getSystemMsgList().size() >0) {
						//如果当前该用户有系统消息则插入到系统消息库
						sysMsgDBManager=SysMsgDBManager.getInstance(SchoolMessageActivity.this);
						sysMsgDBManager.insertMsg(result_msg.getData().getSystemMsgList(), AppApplication.mUser.getRoleId());
					}
					
					//遍历学校公告
					if(result_msg.getData().getSchoolMsgList()!=null && result_msg.getData().getSchoolMsgList().size() >0) {
						//如果当前该用户有学校公告则插入到学校公告库
						schoolMsgDBManager=SchoolMsgDBManager.getInstance(SchoolMessageActivity.this);
						schoolMsgDBManager.insertMsg(result_msg.getData().getSchoolMsgList(), AppApplication.mUser.getRoleId());
					}
					m.what=2;
					handler.sendMessage(m);
				}	
				else {
					m.what = 2;
					bundle.putString("RESULT_CODE",result_msg.getErrorMsg());
					m.setData(bundle);
					handler.sendMessage(m);
				}
			}
		};
		// 开启线程
		thread.start();
	
	} 

}
