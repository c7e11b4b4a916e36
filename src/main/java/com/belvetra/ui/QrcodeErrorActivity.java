/*
 * Shows a fixed QR code error page under a prompt heading; the back button, its only listener,
 * just finishes the activity.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.student.R;

public class QrcodeErrorActivity extends Activity implements OnClickListener{

	private LinearLayout btnBack;
	 private TextView title;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qrcode_error);
		initView();
	}
	
	private void initView(){
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		title = (TextView)findViewById(R.id.title);
		title.setText("提示");
		initViewListener();
	}
	
	private void initViewListener(){
		btnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only btnBack is registered as a click source, so this switch sees no other id.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}
	
	
}
