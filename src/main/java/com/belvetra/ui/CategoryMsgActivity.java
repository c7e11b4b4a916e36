/*
 * Shows three message rows (personal, school and system) with an unread badge, the newest message
 * text and its date, and opens the full list for whichever row is tapped. Each onResume starts two
 * background requests whose results come back through the shared handler by their what codes. The
 * personal row comes straight from the selectMsgList reply. The school and system rows are filled
 * differently: Synchrodata first stores any received notices in the local tables, then posts 3 or
 * 5, and either code makes GetMsgNum read counts and the newest message back from those tables
 * before posting 2.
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

import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.db.SchoolMsgDBManager;
import com.belvetra.db.SysMsgDBManager;
import com.belvetra.javabean.GetNoticeMsgCount_Res;
import com.belvetra.javabean.SelectMsgList_Res;
import com.belvetra.model.MessageModel;
import com.belvetra.model.MessagePage;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.StringUtil;
import com.belvetra.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用于分类显示消息
 */
public class CategoryMsgActivity extends Activity implements View.OnClickListener {
	private TextView title;  //标题
	private LinearLayout  btnBack; //返回键
	private LinearLayout llMyMsg,llSchoolMsg,llSystemMsg;
	private TextView tvMyMsgNum,tvMyMsgCreateTime,tvMyMsgContent ;
	private Dialog mDialog;//带进度的对话框
	private Gson gson = new Gson();
	/**
	 * Last parsed notice-count reply; it is written and read only inside the Synchrodata worker
	 * thread.
	 */
	private GetNoticeMsgCount_Res result_msg;
	/**
	 * Both DB manager fields are assigned only when a successful reply carries messages to store.
	 */
	private SysMsgDBManager sysMsgDBManager;
	private SchoolMsgDBManager schoolMsgDBManager;
	private TextView tvSystemMsgNum,tvSystemMsgCreateTime,tvSystemMsgContent;
	private TextView tvivSchoolImgMsgNum,tvSchoolMsgCreateTime,tvSchoolMsgContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_categroymsg_info);
		initView();
		 
	}
	
	
	
	/**
	 * Runs on every return to this screen, so coming back from any of the three list screens sends
	 * both requests again and redraws the rows.
	 */
	@Override
	protected void onResume() {
		//获取消息列表
		MessagePage entity = new MessagePage();
		entity.setRoleId(AppApplication.mUser.getRoleId());
		entity.setUserId(AppApplication.mUser.getUserId());
		// A page size of 1 on page 0 asks only for the newest personal message; the handler shows
		// list item 0 and the unread count that comes with the page.
		entity.setPageSize("1");
		entity.setPageNum("0");
		GetMyMsg(entity.getPairList());
		//查询系统消息和学校消息
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Both notice categories come from one request, scoped by the user's school and role.
		BasicNameValuePair param_bizCode = new BasicNameValuePair("bizCode","FYT072");
		BasicNameValuePair param_schoolId = new BasicNameValuePair("schoolId",AppApplication.mUser.getSchoolId());
		BasicNameValuePair param_roleId = new BasicNameValuePair("roleId",AppApplication.mUser.getRoleId());
		paramList.add(param_bizCode);
		paramList.add(param_schoolId);
		paramList.add(param_roleId);
		Synchrodata(paramList);	
		super.onResume();
	}

	
	private void initView() {
		llMyMsg = (LinearLayout) findViewById(R.id.llMyMsg);
		llSchoolMsg = (LinearLayout) findViewById(R.id.llSchoolMsg);
		llSystemMsg = (LinearLayout) findViewById(R.id.llSystemMsg);
		
		tvSystemMsgNum = (TextView) findViewById(R.id.tvSystemMsgNum);
		tvSystemMsgCreateTime = (TextView) findViewById(R.id.tvSystemMsgCreateTime);
		tvSystemMsgContent = (TextView) findViewById(R.id.tvSystemMsgContent);
		
		tvivSchoolImgMsgNum = (TextView) findViewById(R.id.tvivSchoolImgMsgNum);
		tvSchoolMsgCreateTime = (TextView) findViewById(R.id.tvSchoolMsgCreateTime);
		tvSchoolMsgContent = (TextView) findViewById(R.id.tvSchoolMsgContent);
		
		tvMyMsgNum = (TextView) findViewById(R.id.tvMyMsgNum);
		tvMyMsgCreateTime = (TextView) findViewById(R.id.tvMyMsgCreateTime);
		tvMyMsgContent = (TextView) findViewById(R.id.tvMyMsgContent);
		
		
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		title = (TextView) findViewById(R.id.title);
		title.setText("消息");
		// Listeners are attached only after every view has been looked up, because onClick and the
		// handler use these fields.
		initViewListener();
	}

	private void initViewListener() {
		llMyMsg.setOnClickListener(this);
		llSchoolMsg.setOnClickListener(this);
		llSystemMsg.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row opens its own list screen without extras; back simply closes this screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.llSystemMsg:
			intent.setClass(this, SysMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.llSchoolMsg:
			intent.setClass(this, SchoolMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.llMyMsg:
			intent.setClass(this, MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs the request off the main thread. The result goes with the message, and the handler reads
	 * it when it gets what = 1.
	 */
	public void GetMyMsg(final List<NameValuePair> entity) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Runs off the main thread because doPost blocks on the network.
				SelectMsgList_Res result = Util.fromJson(gson, HttpUtil.doPost(entity,Data.GetIP()+"pub/selectMsgList.form"), SelectMsgList_Res.class);
				Message m = new Message();
				m.obj = result;
				Bundle bundle = new Bundle();
				// A null reply gives what 0 with the network_error text, "FYT000" gives -1, and
				// any other non-"0" code gives 0 with the server's message. The handler has no
				// case for 0 or -1, so those replies only close the loading dialog.
				if (result == null) {
					m.what = 0;
					bundle.putString("RESULT_CODE",
							getResources().getString(R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
				} else if (result.getErrorCode().equals("0")) {
					m.what = 1;
					handler.sendMessage(m);
				} else if (result.getErrorCode().equals("FYT000")) {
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
		thread.start();
	}
	/**
	 * Filled by the GetMsgNum worker thread and read by handler case 2; because the writes happen
	 * before message 2 is posted, the handler sees the new values. Until the first read they hold
	 * fresh models and zero counts.
	 */
	MessageModel sysMessageModel = new MessageModel();
	MessageModel schooMessageModel = new MessageModel();
	int sysMsgCount = 0;
	int schoolMsgCount = 0;
	/**
	 * 从本地读取消息数量
	 */
	private void GetMsgNum() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Reads the unread count and the first stored message for the current role from
				// each local table. The rows therefore show stored data even when the network sync
				// failed.
				SysMsgDBManager sysMsgDBManager = SysMsgDBManager.getInstance(CategoryMsgActivity.this);;
				sysMsgCount = (int) sysMsgDBManager.getNotReadCount(AppApplication.mUser.getRoleId());
				sysMessageModel = sysMsgDBManager.getFirstMsg(AppApplication.mUser.getRoleId());
				SchoolMsgDBManager schoolMsgDBManager = SchoolMsgDBManager.getInstance(CategoryMsgActivity.this);;
				schoolMsgCount = (int) schoolMsgDBManager.getNotReadCount(AppApplication.mUser.getRoleId());
				schooMessageModel = schoolMsgDBManager.getFirstMsg(AppApplication.mUser.getRoleId());
				Message m = new Message();
				m.what=2;
				handler.sendMessage(m);
			}
		};
		thread.start();
	}
	
	
	/**
	 * Every message first closes the loading dialog, so whichever reply arrives first closes it,
	 * including the personal-message reply. Messages that arrive after finish() has been called
	 * are ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				switch (msg.what) {
				
				
				// 3 means the sync stored its lists; 5 (below) means it failed. Both go on to read
				// the local tables, so stored messages are shown in either case.
				case 3:
					GetMsgNum();
					break;
					
				case 1:
					SelectMsgList_Res result = (SelectMsgList_Res) msg.obj;
					// A count of zero or less hides the badge; for example, an unread count of 4
					// shows the text "4".
					if(result.getData().getUnreadCount()<=0){
						tvMyMsgNum.setVisibility(View.GONE);
					}else{
						tvMyMsgNum.setVisibility(View.VISIBLE);
						tvMyMsgNum.setText(String.valueOf(result.getData().getUnreadCount()));						
					}
					if(result.getData().getMsgList()!=null&&result.getData().getMsgList().size()>0){
						// The newest message's creation time is shown as a date only, in the form
						// yyyy-MM-dd.
						tvMyMsgCreateTime.setText(StringUtil.DateFormat(result.getData().getMsgList().get(0).getCreateTime(), "yyyy-MM-dd"));
						tvMyMsgContent.setText(result.getData().getMsgList().get(0).getDetail());
					}else{
						tvMyMsgContent.setText("暂无个人消息!");
					}
				break;
				
				case 2:
					//显示系统消息、学校消息的最新一条消息
					if(sysMsgCount<=0){
						tvSystemMsgNum.setVisibility(View.GONE);
					}else{
						tvSystemMsgNum.setVisibility(View.VISIBLE);
						tvSystemMsgNum.setText(String.valueOf(sysMsgCount));						
					}
					// The placeholder appears only when both the time and the detail are empty. If
					// either has text, the else branch shows both. In the placeholder case the
					// date view keeps whatever it held before.
					if(sysMessageModel.getCreateTime().isEmpty()&&sysMessageModel.getDetail().isEmpty()){
						tvSystemMsgContent.setText("暂无系统消息!");
					}else{
						tvSystemMsgCreateTime.setText(StringUtil.DateFormat(sysMessageModel.getCreateTime(), "yyyy-MM-dd"));
						tvSystemMsgContent.setText(sysMessageModel.getDetail());
					}
					
					
					if(schoolMsgCount<=0){
						tvivSchoolImgMsgNum.setVisibility(View.GONE);
					}else{
						tvivSchoolImgMsgNum.setVisibility(View.VISIBLE);
						tvivSchoolImgMsgNum.setText(String.valueOf(schoolMsgCount));						
					}
					// The school row follows the same rules as the system row above.
					if(schooMessageModel.getCreateTime().isEmpty()&&schooMessageModel.getDetail().isEmpty()){
						tvSchoolMsgContent.setText("暂无学校消息!");
					}else{
						tvSchoolMsgCreateTime.setText(StringUtil.DateFormat(schooMessageModel.getCreateTime(), "yyyy-MM-dd"));
						tvSchoolMsgContent.setText(schooMessageModel.getDetail());
					}
					
					
					break;
					
				case 5:
					GetMsgNum();
					break;
				default:
					break;
				}

			}
		}
	};
	
	
	public void Synchrodata(final List<NameValuePair> entity){
		// Closes any dialog still showing before making a new one, so repeated onResume calls do
		// not stack loading dialogs.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = DialogUtil.createLoadingDialog(this, getResources().getString(R.string.loading),false);
		Thread thread = new Thread() {
			@Override
			public void run() {
				//post访问
				result_msg = Util.fromJson(gson, HttpUtil.doPost(entity,Data.GetIP()+"SchoolNotice/getNoticeMsgCount.form"), GetNoticeMsgCount_Res.class);
				Message m = new Message();
				Bundle bundle = new Bundle();
				if( result_msg == null){
					m.what = 5;
					bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
				}else if(result_msg.getErrorCode().equals("0")){
					// Received lists are written to the local tables for this role before what 3
					// is posted. GetMsgNum then reads the rows just inserted. Empty or missing
					// lists leave the tables unchanged.
					if(result_msg.getData().getSystemMsgList()!=null&&result_msg.getData().getSystemMsgList().size()>0){
						sysMsgDBManager = SysMsgDBManager.getInstance(CategoryMsgActivity.this);
						sysMsgDBManager.insertMsg(result_msg.getData().getSystemMsgList(), AppApplication.mUser.getRoleId());
						
					}
					
					if(result_msg.getData().getSchoolMsgList()!=null&&result_msg.getData().getSchoolMsgList().size()>0){
						schoolMsgDBManager = SchoolMsgDBManager.getInstance(CategoryMsgActivity.this);
						schoolMsgDBManager.insertMsg(result_msg.getData().getSchoolMsgList(), AppApplication.mUser.getRoleId());
						
					}
					
					m.what = 3;
					handler.sendMessage(m);
				}else{
					// A server error code is treated like a network failure: it posts 5, which
					// still shows the stored messages.
					m.what =5;
					bundle.putString("RESULT_CODE",result_msg.getErrorMsg());
					m.setData(bundle);
					handler.sendMessage(m);
				}
			}
		};
		thread.start();
		}
	

}
