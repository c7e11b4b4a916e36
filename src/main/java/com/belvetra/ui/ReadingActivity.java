/*
 * Lets the user pick a grade/subject/book/unit condition, loads the lessons of that unit into a
 * list, and opens the content of the lesson tapped. The condition is a BookRecord: it is restored
 * from SharedPreferencesReadingRecordHelper on start and replaced by what GetUnitActivity returns,
 * and each time it is set GetClassTime posts to selectClassTime.form. Tapping a row calls Submit,
 * which posts to getMinClassByType.form. Both requests run on a new thread, store the parsed
 * response in a field, then post a what code to handler, which dismisses the loading dialog and
 * acts on the main thread.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.adapter.ChoiceClassTimeAdapter;
import com.belvetra.constants.Data;
import com.belvetra.javabean.BookRecord;
import com.belvetra.javabean.ClassTime;
import com.belvetra.javabean.GetMinClassByType_Res;
import com.belvetra.javabean.SelectClassTime_Res;
import com.belvetra.model.LessionContain;
import com.belvetra.student.R;
import com.belvetra.util.AlertDialogUtil;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.SharedPreferencesReadingRecordHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReadingActivity extends Activity implements View.OnClickListener{

	private LinearLayout btnBack;
	private TextView title;
	private LinearLayout llCondition;
	private TextView tvCondition;
	private ListView llClassTime;
	/**
	 * Placeholder header, inflated in initView; it is removed before each lesson request and added
	 * back when a request returns no lessons.
	 */
	private LinearLayout No_Record;
	private TextView tvMessage;
	/**
	 * Backing list handed to the adapter; row clicks look up the lesson by position in it.
	 */
	private List<ClassTime> classtime_list=new ArrayList<ClassTime>();
	private ChoiceClassTimeAdapter choiceClassTimeAdapter;
	/**
	 * Written by the Submit worker thread and read by handler case 2 only after that thread posts
	 * its message.
	 */
	private GetMinClassByType_Res result;
	/**
	 * Written by the GetClassTime worker thread and read by handler case 1 after that thread posts
	 * its message.
	 */
	private SelectClassTime_Res classTime_result; 
	private String classTimeId;
	/**
	 * Replaced in onCreate by the stored record and in onActivityResult by the record
	 * GetUnitActivity returns.
	 */
	private BookRecord bookrecord=new BookRecord();
	
	private Dialog mDialog;
	private Gson gson=new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_assigned_homework_choose_lesson);
		initView();
		
		
		SharedPreferencesReadingRecordHelper sp=new SharedPreferencesReadingRecordHelper(this);
		bookrecord=sp.GetBookRecord();
		// Lessons load at start only when a unit was saved earlier; with an empty unit id the
		// placeholder header stays and the list is empty until a condition is chosen.
		if (!bookrecord.getUnit().getUnitId().isEmpty()) {
			// Label joins the four names with slashes, e.g. grade/subject/book/unit.
			tvCondition.setText(bookrecord.getGrade().getGradeName()+"/"+bookrecord.getSubject().getSubjectName()+"/"+bookrecord.getBook().getBookName()+"/"+bookrecord.getUnit().getUnitName());
			
			// The placeholder goes before the request; handler case 1 adds it back if the unit has
			// no lessons.
			llClassTime.removeHeaderView(No_Record);
			List<NameValuePair> str_list = new ArrayList<NameValuePair>();
			// Request fields are the bizCode FYT022, the unit id and visitSys android;
			// onActivityResult builds the same three.
			BasicNameValuePair bnv = new BasicNameValuePair("bizCode", "FYT022");
			BasicNameValuePair unitId = new BasicNameValuePair("unitId", bookrecord.getUnit().getUnitId());
			BasicNameValuePair visitSys=new BasicNameValuePair("visitSys","android");
			str_list.add(bnv);str_list.add(unitId);str_list.add(visitSys);
			GetClassTime(str_list);
		}
	}
	
	private void initView(){
		// Inflated without a parent so it can be attached to the list as a header.
		No_Record = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.no_message_record, null);
		tvMessage = (TextView) No_Record.findViewById(R.id.tvMassege);
		tvMessage.setText("暂无数据，请选择条件");
		llCondition=(LinearLayout) findViewById(R.id.llCondition);
		tvCondition=(TextView) findViewById(R.id.tvCondition);
		llClassTime=(ListView) findViewById(R.id.llClassTime);
		// isSelectable false keeps the placeholder from taking clicks; it is added before
		// setAdapter, which older ListView versions require for headers.
		llClassTime.addHeaderView(No_Record,null,false);
		choiceClassTimeAdapter=new ChoiceClassTimeAdapter(this, classtime_list);
		llClassTime.setAdapter(choiceClassTimeAdapter);
		llClassTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				classTimeId=classtime_list.get(position).getClassId();
				
				List<NameValuePair> str_list = new ArrayList<NameValuePair>();
				// Lesson content request: bizCode FYT121, the tapped lesson's classId, queryType 2
				// and channel read.
				BasicNameValuePair bizCode = new BasicNameValuePair("bizCode", "FYT121");
				BasicNameValuePair classId = new BasicNameValuePair("classId", classtime_list.get(position).getClassId());
				BasicNameValuePair queryType = new BasicNameValuePair("queryType","2");
				BasicNameValuePair channel = new BasicNameValuePair("channel","read");
				str_list.add(bizCode);
				str_list.add(classId);
				str_list.add(queryType);
				str_list.add(channel);
				
				Submit(str_list);
			}
			
		});
		
		

		btnBack=(LinearLayout) findViewById(R.id.btnBack);
		title=(TextView) findViewById(R.id.title);
		title.setText("辅阅资源");
		
		initViewListener();
	}
	
	private void initViewListener(){
		llCondition.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hands the current BookRecord to GetUnitActivity under request code 0, the code
		// onActivityResult matches.
		case R.id.llCondition:
			Intent intent1=new Intent();
			intent1.setClass(ReadingActivity.this, GetUnitActivity.class);
			Bundle bundle2=new Bundle();
			bundle2.putSerializable("BOOKRECORD", bookrecord);
			intent1.putExtras(bundle2);
			startActivityForResult(intent1, 0);
			break;
		case R.id.btnBack:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK with request code 0 is handled; every other combination just reaches
		// super.
		switch (resultCode){
		case RESULT_OK:
			switch(requestCode){
			case 0:
				// The returned record is saved to preferences, so the next onCreate restores this
				// choice.
				bookrecord=(BookRecord) data.getSerializableExtra("BOOKRECORD");
				SharedPreferencesReadingRecordHelper sp=new SharedPreferencesReadingRecordHelper(this);
				sp.SaveBookRecord(bookrecord);
				tvCondition.setText(bookrecord.getGrade().getGradeName()+"/"+bookrecord.getSubject().getSubjectName()+"/"+bookrecord.getBook().getBookName()+"/"+bookrecord.getUnit().getUnitName());
			
				llClassTime.removeHeaderView(No_Record);
				List<NameValuePair> str_list = new ArrayList<NameValuePair>();
				BasicNameValuePair bnv = new BasicNameValuePair("bizCode", "FYT022");
				BasicNameValuePair unitId = new BasicNameValuePair("unitId", bookrecord.getUnit().getUnitId());
				BasicNameValuePair visitSys=new BasicNameValuePair("visitSys","android");
				str_list.add(bnv);str_list.add(unitId);str_list.add(visitSys);
				GetClassTime(str_list);
				super.onActivityResult(requestCode, resultCode, data);
				// Returning after super keeps the final super call below from running a second
				// time.
				return;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		default:
			break;
			
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it runs there; the worker
	 * threads post their results to it.
	 */
	public Handler handler = new Handler(){

		@Override 
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every what code, including -1.
			if(mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			switch(msg.what){
			case 0:
				// Case 0 shows the text stored under RESULT_CODE: the network error string when
				// parsing gave null, otherwise the server's errorMsg.
				AlertDialogUtil.showDialog(ReadingActivity.this, "提示", msg.getData().getString("RESULT_CODE").toString());
				break;
			case 1:
				// A non-empty class list goes to the adapter; a null or empty one clears the
				// adapter and re-adds the placeholder header.
				if(classTime_result.getData().getClassList()!=null && classTime_result.getData().getClassList().size()>0){
					choiceClassTimeAdapter.Update(classTime_result.getData().getClassList());
				}else {
					choiceClassTimeAdapter.Clear();
					llClassTime.addHeaderView(No_Record,null,false);
				}
				break;
			case 2:
				// Case 2 forwards the response data as LESSIONCONTAIN to NewScanResultActivity.
				LessionContain lessionContain=result.getData();
				
				Intent intent=new Intent();
				intent.setClass(ReadingActivity.this, NewScanResultActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("LESSIONCONTAIN", lessionContain);
				
				
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			// Case -1 comes from errorCode FYT000 and does nothing beyond the dialog dismissal
			// above.
			case -1:
				
				break;
			}
		}
		
	};
	/**
	 * 获取所选单元的课时列表
	 */
	public void GetClassTime(final List<NameValuePair> entity){
		//弹出加载数据框
		mDialog = DialogUtil.createLoadingDialog(ReadingActivity.this, getResources().getString(R.string.loading), false);
		Thread thread = new Thread(){ //创建线程
			@Override
			public void run() {
				// Network call and JSON parse run off the main thread; a null parse result is
				// treated as a network error.
				classTime_result =gson.fromJson(HttpUtil.doPost(entity,Data.GetIP()+"subject/selectClassTime.form"), SelectClassTime_Res.class);
				Message m = new Message();
				Bundle bundle = new Bundle();
				if(classTime_result == null){ //不能接收到服务器响应返回的数据包
					m.what = 0;
					bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
				}else if(classTime_result.getErrorCode().equals("0")){ //成功
					 m.what = 1;
						handler.sendMessage(m);
				}else if(classTime_result.getErrorCode().equals("FYT000")){
					 m.what = -1;
						handler.sendMessage(m);
					
				}else{ //显示错误信息
					m.what = 0;
					bundle.putString("RESULT_CODE", classTime_result.getErrorMsg());
					m.setData(bundle);
					handler.sendMessage(m);
				}
			}
		};
		thread.start(); //启动线程

	}
	
	/**
	 * 获取所选课时的内容
	 */
	public void Submit(final List<NameValuePair> entity){
		//弹出加载数据框
		mDialog = DialogUtil.createLoadingDialog(ReadingActivity.this, "正在加载数据...", false);
		Thread thread = new Thread(){ //创建线程
			@Override
			public void run() {
				// Same outcome mapping as GetClassTime, except that success posts case 2 to open
				// the lesson content.
				result =gson.fromJson(HttpUtil.doPost(entity,Data.GetIP()+"par/getMinClassByType.form"), GetMinClassByType_Res.class);
				Message m = new Message();
				Bundle bundle = new Bundle();
				if(result == null){ //不能接收到服务器响应返回的数据包
					m.what = 0;
					bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
					m.setData(bundle);
					handler.sendMessage(m);
				}else if(result.getErrorCode().equals("0")){ //成功
					 m.what = 2;
						handler.sendMessage(m);
				}else if(result.getErrorCode().equals("FYT000")){
					 m.what = -1;
						handler.sendMessage(m);
				}else{ //显示错误信息
					m.what = 0;
					bundle.putString("RESULT_CODE", result.getErrorMsg());
					m.setData(bundle);
					handler.sendMessage(m);
				}
			}
		};
		thread.start(); //启动线程

	}

}
