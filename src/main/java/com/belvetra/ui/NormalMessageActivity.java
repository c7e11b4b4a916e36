/*
 * Displays one message passed in the "MESSAGEMODEL" intent extra, writing its title, creation time
 * and detail into the layout; both the cancel and the back buttons close the screen. ToRead posts
 * the given parameters to the read-message endpoint on a new thread and reports the outcome to
 * handler as a Message.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.constants.Data;
import com.belvetra.model.MessageModel;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.Util;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;

public class NormalMessageActivity extends Activity implements OnClickListener{

	private LinearLayout btnBack;
	
	private TextView title;
	
	private TextView tvTitle;
	private TextView tvCreateTime;
	private TextView tvDetail;
	private Button btnCancle;
	
	private MessageModel messageModel = new MessageModel();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_normal_message);
		// The extra is read before initView and initWedgt, since initWedgt fills the text views
		// from messageModel.
		messageModel = (MessageModel) getIntent().getSerializableExtra("MESSAGEMODEL");
		initView();
		initWedgt();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
		tvDetail = (TextView) findViewById(R.id.tvDetail);
		btnCancle = (Button) findViewById(R.id.btnCancle);
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		title = (TextView) findViewById(R.id.title);
		title.setText("");
		
		initViewListener();
	}
	
	private void initViewListener() {
		btnCancle.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	private void initWedgt() {
		tvTitle.setText(messageModel.getTital());
		tvCreateTime.setText(messageModel.getCreateTime());
		tvDetail.setText(messageModel.getDetail());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancle:
		case R.id.btnBack:
			finish();
			break;
		}
	}
	private ResultBase result;
	private Gson gson = new Gson();
	public void ToRead(final List<NameValuePair> entity){
		// The request runs off the main thread because Android does not allow network calls there;
		// results come back through handler, which is created on the main thread with the
		// activity.
		Thread thread = new Thread(){
			@Override
			public void run() {
				String msg = HttpUtil.doPost(entity, Data.GetIP()+"pub/readedMessage.form");
				result= Util.fromJson(gson, msg, ResultBase.class);
				Message message = new Message();
				Bundle bundle = new Bundle();
				// what is 0 with a "RESULT_CODE" text when no result was parsed (network error
				// text) or for any unlisted error code, 1 for error code "0", and -1 for "FYT000".
				if (result == null) {
					message.what = 0;
					bundle.putString("RESULT_CODE", getResources().getString(R.string.network_error));
					message.setData(bundle);
					handler.sendMessage(message);
				}else if (result.getErrorCode().equals("0")) {
					message.what = 1;
					handler.sendMessage(message);
				}else if (result.getErrorCode().equals("FYT000")) {
					message.what = -1;
					handler.sendMessage(message);
				}else{
					message.what = 0;
					bundle.putString("RESULT_CODE", result.getErrorMsg());
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		};thread.start();
	}
	
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		};
	};
}
